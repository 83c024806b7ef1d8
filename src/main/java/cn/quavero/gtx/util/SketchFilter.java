/*
 * Makes a sketch-style bitmap by handing two ARGB pixel copies of the source to native code and
 * wrapping the returned array as an RGB_565 bitmap of the same size.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;

import cn.quavero.app.imageStudio.BitmapJniUtil;

public class SketchFilter {

	public static Bitmap toSketch(Bitmap bmp) {
		return toSketchSized(bmp, 60, 20);
	}

	public static Bitmap toSketchSized(Bitmap bmp, int conetric, int thickness) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = BitmapUtils.getPixels(bmp);
		int[] resultBytes = BitmapUtils.getPixels(bmp);
		BitmapJniUtil jniUtil = new BitmapJniUtil();
		resultBytes = jniUtil.convertSketch(pixels, resultBytes, width, height);
		return Bitmap.createBitmap(resultBytes, width, height, Bitmap.Config.RGB_565);
	}
}
