package cn.quavero.gtx.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into printer raster data: width in bytes (2 bytes, low first), height (2 bytes,
 * low first), then each row with one bit per pixel, leftmost pixel in the high bit, 1 for a dark
 * pixel (luminance below half) and 0 for a light or transparent one.
 */
public class BitmapDataEncoder {

    public byte[] encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[4 + rowBytes * height];
        data[0] = (byte) (rowBytes & 0xff);
        data[1] = (byte) ((rowBytes >> 8) & 0xff);
        data[2] = (byte) (height & 0xff);
        data[3] = (byte) ((height >> 8) & 0xff);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            int base = 4 + y * rowBytes;
            for (int x = 0; x < width; x++) {
                int c = row[x];
                if (Color.alpha(c) < 128) {
                    continue;
                }
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (lum < 128) {
                    data[base + (x >> 3)] |= (byte) (0x80 >> (x & 7));
                }
            }
        }
        return data;
    }
}
