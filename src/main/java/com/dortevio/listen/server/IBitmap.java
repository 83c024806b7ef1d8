/*
 * Carries a Bitmap and its string id across a Parcel by way of the file system. Writing saves the
 * bitmap as a PNG under a fixed directory and parcels the id plus that file's path. Reading
 * decodes the file back from the path, so both sides must see the same directory. A null icon or a
 * failed write travels as a null path and arrives as a null bitmap.
 */
package com.dortevio.listen.server;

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

	private final static String TAG = "IBitmap";
	private final static String CACHE_DIR = "/tmp/Listen/";

	private String id;
	private Bitmap icon;

	public IBitmap(Bitmap icon, String id) {
		this.id = id;
		this.icon = icon;
	}

	private IBitmap(Parcel src) {
		readFromParcel(src);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written first and the path second, and readFromParcel reads them in the same
		// order. id must be non-null because its hashCode names the file; for example, a hash of
		// 42 gives /tmp/Listen/42.
		dest.writeString(id);

		String pngFile = CACHE_DIR + id.hashCode();
		if (writeBitmap(icon, pngFile)) {
			dest.writeString(pngFile);
		} else {
			dest.writeString(null);
		}
	}

	public void readFromParcel(Parcel in) {
		this.id = in.readString();

		String pngFile = in.readString();
		icon = readBitmap(pngFile);
	}

	public static final Parcelable.Creator<IBitmap> CREATOR = new Parcelable.Creator<IBitmap>() {
		@Override
		public IBitmap createFromParcel(Parcel in) {
			return new IBitmap(in);
		}

		@Override
		public IBitmap[] newArray(int size) {
			return new IBitmap[size];
		}
	};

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

	private boolean writeBitmap(Bitmap bm, String pngFile) {
		if (bm != null) {
			File file = new File(pngFile);

			// Only the immediate parent is created, because makeDir calls mkdir rather than
			// mkdirs.
			if (!file.getParentFile().exists()) {
				makeDir(file.getParentFile(), true);
			}

			if (file.exists()) {
				Log.w(TAG, "Image is already exist on disk:" + file);
			}

			try {
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

				// Read and execute permission go to every user, not only the owner.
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

	/**
	 * Returns null for a null or empty path or a missing file, and BitmapFactory also gives null
	 * for a file it cannot decode.
	 */
	private Bitmap readBitmap(String pngFile) {
		if (TextUtils.isEmpty(pngFile)) {
			return null;
		}

		Bitmap ret = null;
		File file = new File(pngFile);
		if (file.exists()) {
			ret = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return ret;
	}

	private boolean makeDir(File parent, boolean world_accessable) {
		if (parent == null) {
			return false;
		}
		if (parent.mkdir()) {
			parent.setReadable(true, !world_accessable);
			parent.setExecutable(true, !world_accessable);
			return true;
		}
		return false;
	}
}
