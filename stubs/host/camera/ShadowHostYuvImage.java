/*
 * Stand-in for the device's JPEG encoder behind android.graphics.YuvImage (its native compressToJpeg, which the host
 * lacks, so that nothing was written), as a Robolectric shadow: the area YuvImage.compressToJpeg asks for (NV21 or
 * YUY2, at the offsets and strides it works out) is turned into colours (BT.601) and written as a JPEG of that
 * quality with the host's Bitmap.compress. Pictures of the host's camera (HostCamera) are saved this way.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowHostYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
            int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        if (width <= 0 || height <= 0 || (format != ImageFormat.NV21 && format != ImageFormat.YUY2)) {
            return false;
        }
        return Bitmap.createBitmap(argb(yuv, format, width, height, offsets, strides), width, height,
                Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /** The colours of the area (NV21 or YUY2), also used by the RenderScript stand-in (ShadowHostYuvToRgb). */
    static int[] argb(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma;
                int u;
                int v;
                if (format == ImageFormat.NV21) {
                    luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int c = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                    v = yuv[c] & 0xff;
                    u = yuv[c + 1] & 0xff;
                } else {
                    int p = offsets[0] + y * strides[0] + (x / 2) * 4;
                    luma = yuv[p + (x & 1) * 2] & 0xff;
                    u = yuv[p + 1] & 0xff;
                    v = yuv[p + 3] & 0xff;
                }
                argb[y * width + x] = rgb(luma, u, v);
            }
        }
        return argb;
    }

    private static int rgb(int luma, int u, int v) {
        int c = 298 * (luma - 16);
        int d = u - 128;
        int e = v - 128;
        int r = clamp((c + 409 * e + 128) >> 8);
        int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
        int b = clamp((c + 516 * d + 128) >> 8);
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
