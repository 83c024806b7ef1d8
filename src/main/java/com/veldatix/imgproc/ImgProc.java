/*
 * Declares native pixel-conversion routines whose library is loaded once when the class
 * initializes. They work on int pixel arrays with a given width and height, or on Bitmaps, and
 * convert4 combines background and foreground arrays into one output.
 */
package com.veldatix.imgproc;

import android.graphics.Bitmap;

public class ImgProc {
    static {
        System.loadLibrary("veldatix_img_convert");
    }

    public static native void convert(int[] input, int[] output, int width, int height,
                                      float gain, float offset, int blackenNum);

    public static native void convert2(Bitmap input, Bitmap output,
                                      float gain, float offset, int blackenNum);

    public static native void convert3(int[] input, int[] output, int width, int height,
                                      float gain, float offset, int blackenNum);


    public static native void convert4(int[]background, int[]foreground, int[]output, int width, int height);
}
