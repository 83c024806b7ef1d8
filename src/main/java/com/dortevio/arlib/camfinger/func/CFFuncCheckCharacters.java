/*
 * Cuts a region around the fingertip out of an NV21 camera frame and saves it as a JPEG. Unless
 * turned off, it also saves the full frame, with its top and bottom cropped, scaled to DST_WIDTH
 * wide. handle first derives the crop ratios, the JPEG quality and the margin below the fingertip
 * from the finger's height in the frame, then runs cutBitmap and getFullJpgPath with them. These
 * values live in static fields (newRatio, newWRatio, showFingerRateY, DST_HEIGHT, and the
 * inherited PIC_QUALITY and ADJUST_RATE_Y), so all instances share them and the setters must run
 * before the cut.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.CFLog;
import com.dortevio.arlib.utils.YUV21Util;
import com.dortevio.constants.CameraConstants;

import java.io.File;

public class CFFuncCheckCharacters extends AbsCFFunc {
	/**
	 * 图片裁剪参数，裁剪的长宽要和手指位置适应，需要根据实际画面手动调节
	 */
	private static final float CUT_W_RATIO = 0.2f;
	private static final float CUT_W_RATIO_TOP = 0.32f; 


	/**
	 * Output size of the full-frame JPEG; each getFullJpgPath call recomputes DST_HEIGHT to keep
	 * the aspect ratio of the cropped frame.
	 */
	protected static int DST_WIDTH = 1920;
	protected static int DST_HEIGHT = 1440;
    /**
     * Width above which cutBitmap scales the cut region down, keeping its aspect ratio.
     */
    protected static int DST_CUT_WIDTH = 1920;
	//手机长宽比
	private static float CUT_H_DIV_W_TOP = 0.66f;
	private static float CUT_H_DIV_W_BOTTOM = 0.52f;
		
	/**
	 * Crop width ratio and height-to-width ratio last written by freshParams and read by handle.
	 */
	private static float newRatio;
	private static float newWRatio;
	/**
	 * When true, which is the default, handle also writes the full-frame JPEG.
	 */
	private boolean isGetFullPathNow = true;
	/**
	 * Fraction of the frame height that the cut extends below the fingertip; refreshShowFingerRate
	 * sets it for each frame.
	 */
	private static float showFingerRateY = 0.006f; 

	
	public CFFuncCheckCharacters(Context context) {
		mContext = context;
		
	}

	/**
	 * Interpolates linearly on finger height: ratio 0 gives the top values and ratio 1 the bottom
	 * ones. With hight 1440 and fingerY 720, ratio 0.5 gives newRatio 0.26, newWRatio 0.59,
	 * ADJUST_RATE_Y 0.003 and the middle quality.
	 */
	public static void freshParams(int hight, int fingerY) {
        float ratio = (float)fingerY / (float)hight;
        newRatio = CUT_W_RATIO_TOP - ratio * (CUT_W_RATIO_TOP - CUT_W_RATIO);
        newWRatio = CUT_H_DIV_W_TOP - ratio * (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM);
        ADJUST_RATE_Y = 0.004f - ratio * 0.002f;
        if (ratio < 0.4) {
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_TOP;
        } else if (ratio < 0.55){
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_MIDDLE;
        } else {
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_BOTTOM;
        }

    }

	public static String getFullJpgPath(byte[] nv21, byte[] i420, int width, int hight){
		if (CameraConstants.DEBUG_PIC) {
			BASEPATH = TEST_BASEPATH;
		}
		String dir = BASEPATH;
		int destLeft = 0;
		int destW = width;
		// Top and height are rounded down to even numbers because the 4:2:0 chroma planes hold one
		// sample per 2x2 block.
		int destTop= (int)(ArConstants.TOP_CROP_RATIO * hight) / 2 * 2;
		int destH = (hight - destTop - (int)(ArConstants.BOTTOM_CROP_RATIO * hight)) / 2 * 2;
		// Keeps the aspect ratio of the crop at the fixed output width; for example, a 1280x900
		// crop gives 900*1920/1280 = 1350.
		DST_HEIGHT = (destH * DST_WIDTH / destW) / 2 * 2;

		byte[] finalvalueI420 = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
		byte[] finalvalue = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
        Log.v("LEM", "handle destW=!!!!!!!!!!!!!!");
		long d = System.nanoTime();
		byte[] clip = i420;
		// nv21 is converted only when no I420 frame is supplied.
		if (i420 == null){
			// I420 and NV21 frames have the same size, so nv21.length fits the converted copy.
			clip = new byte[nv21.length];
			YuvUtil.nv21ToI420(nv21, width, hight, clip);
		}
		byte[] out2 = new byte[destW * destH * 3 / 2];
        Log.v("LEM", "handle destW=" + destW + "----destH=" + destH + "----destTop=" + destTop + "----destLeft=" + destLeft);
		// destW always equals width here, so the crop runs only when the top or bottom crop
		// removes rows.
		if(destW != width || destH != hight){
			YuvUtil.cropYUV(clip, width, hight, out2, destW, destH,destLeft, destTop);
		}else{
			out2 = clip;
		}
		//1920*1440
		YuvUtil.scaleI420(out2, destW, destH, finalvalueI420, DST_WIDTH, DST_HEIGHT, 0);

        YuvUtil.yuvI420ToNV21(finalvalueI420, finalvalue, DST_WIDTH, DST_HEIGHT);
		Log.e("LEM aispeech_capture_lt", "拍照出来的原始YUV格式数据图片宽为：" + width + ",高为：" + hight +
				"，数据大小为：" + clip.length + "转换为1080*1440的YUV数据,用时：" + (System.nanoTime() - d));

		//转换为独立JPEG格式文件
		d = System.nanoTime();
        String filename = System.currentTimeMillis() + "full.jpg";
		String filepath = dir + filename;
		YUV21Util.convertNv21ToJpeg(filepath, finalvalue, DST_WIDTH, DST_HEIGHT, PIC_QUALITY);
		BitmapUtil.setRXMode(BASEPATH);
		BitmapUtil.setRXMode(filepath);
		Log.e("LEM aispeech_capture_lt","将720*1440的YUV数据保存为JPEG文件，用时：" + (System.nanoTime() - d));
		return filepath;
	}
	
	
	/**
	 * Builds a crop rectangle around the fingertip, clips it from the NV21 frame and saves it. The
	 * returned fingerX and fingerY give the fingertip's position inside the saved image. When nv21
	 * is null it returns data with a null path.
	 */
	public static CFFuncData cutBitmap(byte[] nv21, int width, int hight, int x, int y,
									   float wDivBitmapW, float hDivW) {
		// 坐标对齐到偶数
		x = x / 2 * 2;
		y = y / 2 * 2;
		if (nv21 == null) {
			return new CFFuncData(null, x, y, x, y);
		}
		int bitmapW = width;
		int bitmapH = hight;
		int w = (int) (bitmapW * wDivBitmapW) / 2 * 2;
		// The height follows the crop width, not the frame height, and is then capped at y so the
		// crop stays above the fingertip.
		int h = (int) (w * hDivW);

		if (h > y) {
			// 把手指去掉
			h = y;
		}
		h = h / 2 * 2;
		// Centres the crop on x and clamps it inside the frame.
		int l = x - w / 2;
		if (l < 0) {
			l = 0;
		} else if (l > bitmapW - w) {
			l = bitmapW - w;
		}
        Log.v("LEM", "cutBitmap offset!!!!!!!!!!!!!!!!!!!!!!!!! l=====" + l);
		// The bottom edge sits showFingerRateY of the frame height below the fingertip. Trace for
		// a 1920x1440 frame with x 960, y 720, ratios 0.26 and 0.59 and rate 0.021: w 498, h 292,
		// l 711, t 458, giving rect 711,458-1209,750 with the finger at 249,262.
		int t = y - h + (int) (bitmapH * showFingerRateY);
		t =( t / 2 * 2);
		if (t < 0) {
			t = 0;
		}    
		int r = l + w;
		int b = t + h;
		Rect rect = new Rect(l, t, r, b);

		formatRect(rect, width, hight);

		// The finger offsets use l and t as computed above, not the rect after formatRect.
		int fingerX = Math.max(x - l, 0);
		int fingerY = Math.max(y - t, 0);
		//裁剪
		rect.sort();
		int left = rect.left;
		int top = rect.top;
		int destW = rect.width();
		int destH = rect.height();
		byte[] clip = YUV21Util.clipNV21(nv21, width, hight, left, top, destW, destH);
		byte[] finalvalue = clip;
        int cutWidth = DST_CUT_WIDTH;
		// Scales the cut to DST_CUT_WIDTH wide, and scales the finger offsets by the same width
		// factor so they still point at the fingertip.
		if (destW > cutWidth) {
			int cutHight = cutWidth * destH / destW / 2 * 2;
			byte[] finalvalueI420 = new byte[cutWidth * cutHight * 3 / 2];
			finalvalue = new byte[cutWidth * cutHight * 3 / 2];
			byte[] clipI420 = new byte[clip.length];
			YuvUtil.nv21ToI420(clip, destW, destH, clipI420);
			YuvUtil.scaleI420(clipI420, destW, destH, finalvalueI420,  cutWidth , cutHight, 0);
			YuvUtil.yuvI420ToNV21(finalvalueI420, finalvalue, cutWidth, cutHight);
			fingerX = fingerX * cutWidth / destW / 2 * 2;
			fingerY = fingerY * cutWidth / destW / 2 * 2;
            destW = cutWidth;
            destH = cutHight;
		}
		long fTime = System.nanoTime();

		//转换为独立JPEG格式文件
		String filepath = BASEPATH + System.currentTimeMillis() + "_word.jpg";
		YUV21Util.convertNv21ToJpeg(filepath, finalvalue, destW, destH, PIC_QUALITY);

		long endTime = System.nanoTime();
		if (CameraConstants.DEBUG_PIC) {
			Log.e("LEM aispeech_capture_lt","对裁剪完成的YUV格式数据转存为JPG文件用时：" + (endTime - fTime) / 1e6f);
        }
		File file = new File(filepath);
		BitmapUtil.setRXMode(filepath);
		if (file.exists()) {
			Log.e("LEM aispeech_capture_lt", "JPG文件大小：" + file.length());
        }
        // The NV21 bytes and size stored with the result are those of the saved image, scaled or
        // not.
        CFFuncData cfFuncData = new CFFuncData(filepath, fingerX, fingerY, x, y);
        cfFuncData.setCutYuvData(finalvalue);
        cfFuncData.setCutPicWidth(destW);
        cfFuncData.setCutPicHeight(destH);
		return cfFuncData;

	}

	/**
	 * When fingerY is at or beyond two-thirds of the height, the margin is a fixed 0.02. Above
	 * that threshold it grows toward the top, from 0.016 at the threshold to 0.036 at y 0. For
	 * hight 1440 and fingerY 720: threshold 960, rate 0.016 + 0.02 * 0.25 = 0.021.
	 */
	public static void refreshShowFingerRate(int hight, int fingerY){
        int  showFingerRatePlus = (int)(hight * 2.0f / 3.0f);
        if (fingerY < showFingerRatePlus) {
            showFingerRateY = 0.016f + 0.02f * (1 - (float) fingerY / (float) showFingerRatePlus);
        } else {
            showFingerRateY = 0.02f;
        }
        CFLog.d("showFingerRateY " + showFingerRateY);
    }

	/**
	 * Sets the shared adjust rates and reports that no adjustment is needed. freshParams also
	 * writes ADJUST_RATE_Y, so whichever runs last decides its value.
	 */
	@Override
	public boolean needAdjustXY() {
		ADJUST_RATE_X = 0.004f;
		ADJUST_RATE_Y = 0.004f;
		return false;
	}

	public void setGetFullPathNow(boolean getFullPathNow) {
		isGetFullPathNow = getFullPathNow;
	}

	@Override
	public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {
        // Both setters must run before cutBitmap, which reads the static values they write.
        refreshShowFingerRate(hight, y);
        freshParams(hight, y);;
		if (CameraConstants.DEBUG_PIC) {
			BASEPATH = TEST_BASEPATH;
		}
		if (clearTempFile) {
			deleteTempFile();
		}
		String dir = BASEPATH;
		File dirfile = new File(dir);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		BitmapUtil.setRXMode(BASEPATH);
        // The crop reads only nv21, while the full-frame JPEG uses i420 when it is present.
        CFFuncData cfFuncData = cutBitmap(nv21, width, hight, x, y, newRatio, newWRatio);
		if(isGetFullPathNow){
			String filepath = getFullJpgPath(nv21, i420, width, hight);
			cfFuncData.setFullJpgPath(filepath);
		}
		return cfFuncData;
	}
}
