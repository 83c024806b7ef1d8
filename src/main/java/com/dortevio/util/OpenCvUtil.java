/*
 * Java side of the native opencvutil library, which is loaded once when the class initialises. The
 * two Bitmap wrappers allocate the output bitmap in Java and let native code fill it. cvCalibrate
 * first asks getCalibrateH for the output height.
 */
package com.dortevio.util;

import android.graphics.Bitmap;
import android.util.Log;

public class OpenCvUtil {
	
	static {
		System.loadLibrary("opencvutil");
	}
	
	
	public static native void cvCalibrate(String src_path, String des_path, int per_width, float padding, float help_hsr, float help_wsr);
	
	public static native void cvCalibrate2(Bitmap srcBmp, Bitmap desBmp, int per_width, float padding, float help_hsr, float help_wsr);
	
	public static native int getCalibrateH(int src_width, int src_height, int per_width, float padding, float help_hsr, float help_wsr);
	
	//返回-1代表最常见风景，0代表目标识别有效，1代表文本一类无目标有效，2代明暗复杂的目标识别有效
	public static native int characterDetect(String jpegStr); 

	public static native int[] changePosition(int textHeight, int textWidth, int width, int height, int posIndex, float dPadding, float dSample, float dExtend);
	
	//图像增强
	public static native byte[] sharp(byte[] rawdata, int imageHeight, int imageWidth);
	
	//清晰化处理
	public static Bitmap clearImage(Bitmap bitmap) {
		Log.v("LEM", "clearImage bitmap=" + bitmap);
		if (bitmap != null) {
			// The output matches the input's size and config; a null input gives null without
			// calling native code.
			Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			clearImage(bitmap, newb);

			return newb;
		}
		
		return null;
	}
	private native static void clearImage(Bitmap oriBitmap, Bitmap desBitmap);
	
	//ROI
	public static Bitmap cvCalibrate(Bitmap bitmap, int per_width, float padding, float help_hsr, float help_wsr) {
		Log.v("LEM", "cvCalibrate bitmap=" + bitmap);
		if (bitmap != null) {
			int h = OpenCvUtil.getCalibrateH(bitmap.getWidth(), bitmap.getHeight(), per_width, padding, help_hsr, help_wsr);
			// Output width is per_width, and height comes from getCalibrateH with the same
			// parameters, so both native calls must agree on the geometry.
			Bitmap newb = Bitmap.createBitmap(per_width, h, bitmap.getConfig());
			
			cvCalibrate2(bitmap, newb, per_width, padding, help_hsr, help_wsr);

			return newb;
		}
		
		return null;
	}
	
	//该范围内亮度百分比
	public static native int getImageLight(Bitmap bitmap);
	
}
