package com.dortevio.arlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * NV21 frame helpers: cut an area out, write a JPG, make a bitmap.
 */
public class YUV21Util {

    /**
     * The destW x destH area at (left, top) of an NV21 frame, as a new NV21 frame. left and top
     * are taken even.
     */
    public static byte[] clipNV21(byte[] nv21, int width, int height, int left, int top, int destW, int destH) {
        left &= ~1;
        top &= ~1;
        destW &= ~1;
        destH &= ~1;
        byte[] out = new byte[destW * destH * 3 / 2];
        for (int y = 0; y < destH; y++) {
            System.arraycopy(nv21, (top + y) * width + left, out, y * destW, destW);
        }
        int ySize = width * height;
        int dySize = destW * destH;
        for (int y = 0; y < destH / 2; y++) {
            System.arraycopy(nv21, ySize + (top / 2 + y) * width + left, out, dySize + y * destW, destW);
        }
        return out;
    }

    /**
     * Writes the NV21 frame as a JPG file (folders made as needed). True when written.
     */
    public static boolean convertNv21ToJpeg(String path, byte[] nv21, int width, int height, int quality) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            fos = new FileOutputStream(file);
            return image.compressToJpeg(new Rect(0, 0, width, height), quality, fos);
        } catch (Exception e) {
            CFLog.e("YUV21Util convertNv21ToJpeg " + e);
            return false;
        } finally {
            StreamUtil.closeStream(fos);
        }
    }

    public static Bitmap nv21ToBitmap(Context context, byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
    }
}
