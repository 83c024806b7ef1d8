package com.dortevio.penwriterlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes a bitmap smaller in memory by passing it through JPEG at the given quality.
 */
public class BitmapCompress {

    /**
     * @param quality 0..100
     * @return the re-decoded bitmap, or null if it could not be made
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)) {
                return null;
            }
            byte[] data = baos.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
