/*
 * Stand-in for the printer SDK's native picture library (BmpJniUtilDither) behind BitmapJniUtil, as a Robolectric
 * shadow. Plain: gray is the luminance of each pixel, enhancing stretches the gray levels to the full range, and
 * dithering turns the gray picture into black and white by Floyd-Steinberg error diffusion.
 */
package imagestudio;

import cn.quavero.app.imageStudio.BitmapJniUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BitmapJniUtil.class)
public class ShadowBitmapJniUtil {

    private static int luminance(int p) {
        return (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
    }

    private static int gray(int v) {
        return 0xFF000000 | (v << 16) | (v << 8) | v;
    }

    @Implementation
    protected int[] convertGray(int[] pixels, int w, int h) {
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            out[i] = gray(luminance(pixels[i]));
        }
        return out;
    }

    @Implementation
    protected int[] ImageEnhance(int[] pixels, int[] gray, int w, int h, int contrast, int effects) {
        int min = 255;
        int max = 0;
        for (int i = 0; i < w * h; i++) {
            int v = luminance(pixels[i]);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        for (int i = 0; i < w * h; i++) {
            gray[i] = gray(max == min ? luminance(pixels[i]) : (luminance(pixels[i]) - min) * 255 / (max - min));
        }
        return gray;
    }

    @Implementation
    protected int[] doDither(int[] pixels, int w, int h) {
        int[] err = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            err[i] = luminance(pixels[i]);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int v = err[i] < 128 ? 0 : 255;
                int e = err[i] - v;
                out[i] = gray(v);
                if (x + 1 < w) {
                    err[i + 1] += e * 7 / 16;
                }
                if (y + 1 < h) {
                    if (x > 0) {
                        err[i + w - 1] += e * 3 / 16;
                    }
                    err[i + w] += e * 5 / 16;
                    if (x + 1 < w) {
                        err[i + w + 1] += e / 16;
                    }
                }
            }
        }
        return out;
    }
}
