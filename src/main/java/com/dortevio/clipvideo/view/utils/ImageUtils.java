/*
 * Produces a blurred background: blurBitmap2 crops the source to the target's aspect ratio,
 * shrinks it by SCALE, runs boxBlur, which does a horizontal and then a vertical blurPass, and
 * stretches the result to the target size.
 */
package com.dortevio.clipvideo.view.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds for video covers.
 */
public class ImageUtils {
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    /**
     * A blurred copy of bitmap sized width x height (the bitmap's own size when those are 0),
     * cropped to the target's aspect ratio. Portrait screens crop from the middle of the width.
     */
    public static Bitmap blurBitmap2(Context context, Bitmap bitmap, boolean isPorScreen, int width, int height) {
        int w = width > 0 ? width : bitmap.getWidth();
        int h = height > 0 ? height : bitmap.getHeight();
        // Crop the source to the target aspect ratio.
        float targetRatio = (float) w / h;
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        int cropW = srcW;
        int cropH = srcH;
        // If the source is wider than the target, it keeps full height and narrows the width: a
        // 1000x500 source for a 1080x1920 target gives cropW 281, taken from x 359 on portrait
        // screens and from the left edge otherwise.
        if ((float) srcW / srcH > targetRatio) {
            cropW = Math.max(1, (int) (srcH * targetRatio));
        } else {
            // If the source is taller, it keeps full width: 500x1000 for a 1080x540 target gives
            // cropH 250, taken from y 375.
            cropH = Math.max(1, (int) (srcW / targetRatio));
        }
        int x = isPorScreen ? (srcW - cropW) / 2 : 0;
        int y = (srcH - cropH) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, cropW, cropH);
        // Blur a small copy, then stretch it (the stretch smooths further).
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, w / SCALE), Math.max(1, h / SCALE), true);
        Bitmap blurred = boxBlur(small, RADIUS);
        return Bitmap.createScaledBitmap(blurred, w, h, true);
    }

    private static Bitmap boxBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        blurPass(pix, tmp, w, h, radius, true);
        // The second pass reads the first pass's output, and pix is reused as its destination.
        blurPass(tmp, pix, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    // Edge pixels are repeated instead of skipped, so n is always 2r+1, which is 7
                    // for RADIUS 3.
                    int p = Math.min(len - 1, Math.max(0, i + k));
                    int c = horizontal ? in[line * w + p] : in[p * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
