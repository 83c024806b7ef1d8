package com.dortevio.aifinger.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Image and model-file helpers of the finger engine.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /** Folder of the debug pictures. */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "tmp" + File.separator + "aiimage";

    /**
     * Maps a TFLite model into memory: the file at modelPath when one is given and exists,
     * otherwise the asset modelName. A model that cannot be read is an IllegalStateException.
     */
    public static MappedByteBuffer loadModelFile(Context context, String modelName, String modelPath) {
        try {
            return mapModel(context, modelName, modelPath);
        } catch (IOException e) {
            Log.e(TAG, "loadModelFile " + modelName + " / " + modelPath + ": " + e);
            throw new IllegalStateException("cannot load model " + modelName, e);
        }
    }

    private static MappedByteBuffer mapModel(Context context, String modelName, String modelPath) throws IOException {
        if (!TextUtils.isEmpty(modelPath)) {
            File file = new File(modelPath);
            if (file.isFile()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    FileChannel channel = in.getChannel();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                }
            }
            Log.w(TAG, "model file not found, using asset: " + modelPath);
        }
        AssetFileDescriptor fd = context.getAssets().openFd(modelName);
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
        } finally {
            fd.close();
        }
    }

    /**
     * An NV21 frame as a bitmap.
     */
    public static Bitmap convertYUVtoRGB(Context context, byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
    }

    /**
     * Semi-planar camera planes (V plane interleaved V, U) to NV21.
     */
    public static void convertPlanes2NV21(int width, int height, ByteBuffer yPlane, ByteBuffer vPlane, byte[] nv21) {
        int ySize = width * height;
        yPlane.rewind();
        yPlane.get(nv21, 0, Math.min(ySize, yPlane.remaining()));
        vPlane.rewind();
        int uvSize = Math.min(ySize / 2, vPlane.remaining());
        vPlane.get(nv21, ySize, uvSize);
        // The V plane of a semi-planar image ends one byte early (its last U is in the U plane).
        if (uvSize < ySize / 2 && uvSize > 0) {
            nv21[ySize + ySize / 2 - 1] = nv21[ySize + uvSize - 1];
        }
    }

    /**
     * Saves a debug picture in the debug folder; the format follows the name (.png or JPG).
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        saveBitmap(bitmap, "", fileName);
    }

    /**
     * Saves a debug picture in a sub-folder of the debug folder.
     */
    public static void saveBitmap(Bitmap bitmap, String dirName, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = TextUtils.isEmpty(dirName) ? new File(SAVE_DIR) : new File(SAVE_DIR, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot make " + dir);
            return;
        }
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + e);
        }
    }
}
