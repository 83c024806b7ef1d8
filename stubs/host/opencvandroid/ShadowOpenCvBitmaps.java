/*
 * Stand-in for OpenCV's Android-only bitmap bridge (org.opencv.android.Utils, whose natives read Android's bitmaps),
 * as a Robolectric shadow. Plain: a bitmap becomes a 4-channel 8-bit RGBA Mat of its size, and a Mat of 1, 3 (RGB) or
 * 4 (RGBA) 8-bit channels is written into the pixels of a bitmap of its size (ARGB_8888 or RGB_565), converted by the
 * host's OpenCV (openpnp's natives).
 */
package opencvandroid;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(Utils.class)
public class ShadowOpenCvBitmaps {

    @Implementation
    protected static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[4 * i] = (byte) (pixels[i] >> 16);
            rgba[4 * i + 1] = (byte) (pixels[i] >> 8);
            rgba[4 * i + 2] = (byte) pixels[i];
            rgba[4 * i + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Writes into the bitmap's pixels as the native bridge does, so an immutable bitmap takes them too. */
    @Implementation
    protected static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat.cols() != bmp.getWidth() || mat.rows() != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat " + mat.size() + " and bitmap " + bmp.getWidth() + "x"
                    + bmp.getHeight() + " differ in size");
        }
        boolean rgb565 = bmp.getConfig() == Bitmap.Config.RGB_565;
        int[] codes = rgb565 ? new int[] {Imgproc.COLOR_GRAY2BGR565, Imgproc.COLOR_RGB2BGR565, Imgproc.COLOR_RGBA2BGR565}
                : new int[] {Imgproc.COLOR_GRAY2RGBA, Imgproc.COLOR_RGB2RGBA, -1};
        int code = codes[mat.channels() == 1 ? 0 : mat.channels() == 3 ? 1 : 2];
        Mat pixels = mat;
        if (code >= 0) {
            pixels = new Mat();
            Imgproc.cvtColor(mat, pixels, code);
        }
        byte[] bytes = new byte[(int) (pixels.total() * pixels.elemSize())];
        pixels.get(0, 0, bytes);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
    }
}
