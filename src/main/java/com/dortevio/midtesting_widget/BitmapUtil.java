/*
 * Fits an image file inside a maximum width and height, keeping its aspect ratio and never
 * enlarging it. bitmapInJustDecodeBounds only writes the fitted size into a caller's Options.
 * createScaleBitmapByMaxWH repeats the same calculation, decodes the file and resamples it.
 * createScaleBitmap decodes with AdapterUtils options, so AdapterUtils.initDisplay must have run;
 * createScaleBitmapCatchException wraps it and returns null on any throwable.
 */
package com.dortevio.midtesting_widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;

public class BitmapUtil {
    /**
     * 按最大宽高等比计算缩放后的宽高：原始宽高比不大于最大宽高比时按高度限定，否则按宽度限定，
     * 原图小于限定值时保持原尺寸；结果写入Options的outWidth/outHeight
     */
    public static void bitmapInJustDecodeBounds(String imgtmp, BitmapFactory.Options newOptions, int maxWidth, int maxHeight) {
        // An empty path or a missing file leaves newOptions unchanged.
        boolean bmpValid = !TextUtils.isEmpty(imgtmp);
        if (bmpValid) {
            File f = new File(imgtmp);
            boolean exist = f != null && f.exists();
            if (exist) {
                // Decodes with the caller's Options; only when the caller has already set
                // inJustDecodeBounds is just the size read instead of the whole image.
                BitmapFactory.decodeFile(imgtmp, newOptions);
                int w = newOptions.outWidth;
                int h = newOptions.outHeight;
                int nw;
                int nh;
                int nmax = maxWidth;
                int nmin = maxHeight;
                // Both ratios are compared exactly by cross-multiplying in long arithmetic.
                // The zero checks send a zero height or maxHeight to the width branch.
                if (nmin != 0 && h != 0 && (long) w * nmin <= (long) nmax * h) {
                    if (h < nmin) {
                        nw = w;
                        nh = h;
                    } else {
                        nh = nmin;
                        // 600x900 with max 400x300: 600*300 <= 400*900, height-bound, so nh =
                        // 300 and nw = 600*300/900 = 200.
                        nw = (int) ((float) w * nh / h);
                    }
                } else if (w < nmax) {
                    nw = w;
                    nh = h;
                } else {
                    nw = nmax;
                    // 1000x500 with max 400x300: 1000*300 > 400*500, width-bound, so nw = 400
                    // and nh = 500*400/1000 = 200.
                    nh = (int) ((float) h * nw / w);
                }
                newOptions.outWidth = nw;
                newOptions.outHeight = nh;
                // Cleared so that a later decode with these Options loads pixels.
                newOptions.inJustDecodeBounds = false;
            }
        }
    }

    /**
     * 根据MaxW,MaxH  按比例获取的缩放bmp
     */
    public static Bitmap createScaleBitmapByMaxWH(String imgtmp, int maxWidth, int maxHeight) {
        Bitmap resizemBitmap = null;

        boolean bmpValid = !TextUtils.isEmpty(imgtmp);
        if (bmpValid) {
            File f = new File(imgtmp);
            boolean exist = f != null && f.exists();
            if (exist) {
                BitmapFactory.Options newOptions = new BitmapFactory.Options();
                newOptions.inJustDecodeBounds = true;
                // The first pass reads only the size, so no pixel memory is allocated.
                BitmapFactory.decodeFile(imgtmp, newOptions);
                int w = newOptions.outWidth;
                int h = newOptions.outHeight;
                int nw;
                int nh;
                int nmax = maxWidth;
                int nmin = maxHeight;
                // Same fitting as bitmapInJustDecodeBounds: 200x100 with max 400x300 takes the
                // width branch (200*300 > 400*100), and since it is narrower than 400 it stays
                // 200x100.
                if (nmin != 0 && h != 0 && (long) w * nmin <= (long) nmax * h) {
                    if (h < nmin) {
                        nw = w;
                        nh = h;
                    } else {
                        nh = nmin;
                        nw = (int) ((float) w * nh / h);
                    }
                } else if (w < nmax) {
                    nw = w;
                    nh = h;
                } else {
                    nw = nmax;
                    nh = (int) ((float) h * nw / w);
                }

                Matrix matrix = new Matrix();
                float scaleWidth = ((float) nw) / ((float) w);
                float scaleHeight = ((float) nh) / ((float) newOptions.outHeight);
                matrix.postScale(scaleWidth, scaleHeight);

                newOptions.outWidth = nw;
                newOptions.outHeight = nh;
                newOptions.inJustDecodeBounds = false;

                // The full image is decoded here, and createScaledBitmap below resamples it to nw
                // x nh with filtering; a failed decode returns null.
                Bitmap bm = BitmapFactory.decodeFile(imgtmp, newOptions);
                if (bm == null) {
                    return null;
                }
                resizemBitmap = Bitmap.createScaledBitmap(bm, nw, nh, true);
            }
        }

        return resizemBitmap;
    }

    public static Bitmap createScaleBitmap(String bgIconPath) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inDensity = 160;
        // Returns null if the file cannot be decoded; the target density comes from AdapterUtils.
        return BitmapFactory.decodeFile(bgIconPath, AdapterUtils.createOptions());
    }

    /**
     * Catching Error as well covers OutOfMemoryError on large images, and any failure yields null.
     */
    public static Bitmap createScaleBitmapCatchException(String bgIconPath) {
        Bitmap bmp = null;
        try {
            bmp = createScaleBitmap(bgIconPath);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
