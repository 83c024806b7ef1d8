/*
 * Reads all source pixels into an array and, for each target pixel, averages alpha, red, green and
 * blue over the block of source pixels that the target pixel covers. When either target side is
 * not smaller than the source side, filtered Bitmap.createScaledBitmap is used instead.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap down by area averaging: each target pixel is the mean of the source pixels it
 * covers, which keeps thin strokes visible. A larger target is scaled with filtering.
 */
public class AreaAveragingScale {

    private final Bitmap mSource;

    public AreaAveragingScale(Bitmap source) {
        mSource = source;
    }

    public Bitmap getScaledBitmap(int width, int height) {
        int sw = mSource.getWidth();
        int sh = mSource.getHeight();
        // Sides are raised to at least 1, so the block bounds never divide by zero.
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (width >= sw || height >= sh) {
            return Bitmap.createScaledBitmap(mSource, width, height, true);
        }
        int[] src = new int[sw * sh];
        mSource.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int y0 = y * sh / height;
            // Example: sw 10 and width 3 give the column blocks 0-2, 3-5 and 6-9, which cover each
            // source column once.
            int y1 = Math.max(y0 + 1, (y + 1) * sh / height);
            for (int x = 0; x < width; x++) {
                int x0 = x * sw / width;
                int x1 = Math.max(x0 + 1, (x + 1) * sw / width);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int yy = y0; yy < y1; yy++) {
                    int row = yy * sw;
                    for (int xx = x0; xx < x1; xx++) {
                        int c = src[row + xx];
                        a += (c >>> 24) & 0xff;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each channel's mean is truncated by integer division and shifted back into its
                // ARGB place.
                dst[y * width + x] = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
