/*
 * Declares native image operations (enhance, grayscale, sketch, dither) on packed int pixel arrays
 * of width w and height h. The static block loads their native library when the class is first
 * initialized.
 */
package cn.quavero.app.imageStudio;

import android.util.Log;

public class BitmapJniUtil
{

    static{
        Log.d("Test"," load ");
        System.loadLibrary("BmpJniUtilDither");
    }

    public native int[] ImageEnhance(int[] pixels, int[] gray,
                                     int w, int h, int contrast , int brightness);

    /**
     * 灰度
     */
    public native int[] convertGray(int[] pixels, int w, int h);


    public native int[] convertSketch(int[] pixels, int gray[], int w, int h);


    public native int[] doDither(int[] pixels, int w, int h);


}
