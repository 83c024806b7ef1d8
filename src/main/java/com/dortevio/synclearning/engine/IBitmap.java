/*
 * Wraps a Bitmap and an id as a Parcelable that carries the image through a file rather than
 * inside the parcel. writeToParcel writes the id, PNG-encodes the bitmap into /tmp/bookservice/
 * under a name taken from the id's hash, and then writes that path, or null if nothing was
 * written. The reading side reads the id and path in the same order and decodes the file back.
 * Sender and receiver must therefore see the same file, and it must still exist when the parcel is
 * read.
 */
package com.dortevio.synclearning.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class IBitmap implements Parcelable {
    private static final String TAG = "dortevio.IBitmap";
    /**
     * Shared by all instances; each file is named by its id's hashCode.
     */
    private static final String CACHE_DIR = "/tmp/bookservice/";

    public static final Parcelable.Creator<IBitmap> CREATOR = new Creator<IBitmap>() {

        @Override
        public IBitmap createFromParcel(Parcel source) {
            return new IBitmap(source);
        }

        @Override
        public IBitmap[] newArray(int size) {
            return new IBitmap[size];
        }
    };

    private Bitmap icon;
    private String id;

    /**
     * bm may be null, in which case the parcel carries a null path and the receiver gets a null
     * bitmap.
     */
    public IBitmap(Bitmap bm, String id) {
        this.id = id;
        this.icon = bm;
    }

    private IBitmap(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the path, matching the read order in readFromParcel; id must be
        // non-null because its hashCode names the file.
        dest.writeString(id);
        // For id "abc", hashCode is 96354, giving /tmp/bookservice/96354; ids with equal hash
        // codes share one file.
        String fileName = CACHE_DIR + id.hashCode();
        if (writeBitmap(icon, fileName)) {
            dest.writeString(fileName);
        } else {
            dest.writeString(null);
        }
    }

    /**
     * A null or empty path, a missing file or a failed decode all leave icon null.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        String fileName = in.readString();
        icon = readBitmap(fileName);
    }

    public Bitmap get() {
        return icon;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "[" + id + "]";
    }

    private boolean writeBitmap(Bitmap src, String filePath) {
        if (src != null) {
            File file = new File(filePath);
            // mkdir creates only the immediate parent, not any missing ancestors.
            if (!file.getParentFile().exists())
                makeDir(file.getParentFile(), true);
            // An existing file only produces a warning and is then overwritten.
            if (file.exists()) {
                Log.w(TAG, "Image is already exist on disk:" + file);
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                src.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // ownerOnly is false, so every user gets read and execute access, letting another
                // process open the file.
                file.setReadable(true, false);
                file.setExecutable(true, false);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.w(TAG, "Can not write file:" + file);
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG, "Write image error:" + file);
            }
        }
        return false;
    }

    private Bitmap readBitmap(String filePath) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(filePath))
            return null;

        File file = new File(filePath);
        if (file.exists())
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        return bitmap;
    }

    /**
     * Returns false when the directory already exists or cannot be created; with world_accessable
     * true, ownerOnly becomes false and the permissions apply to everyone.
     */
    private boolean makeDir(File file, boolean world_accessable) {
        if(file == null)
            return false;
        if (file.mkdir()) {
            file.setReadable(true, !world_accessable);
            file.setExecutable(true, !world_accessable);
            return true;
        }
        return false;
    }
}
