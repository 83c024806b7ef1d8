/*
 * Cuts a math-question region above the fingertip out of the I420 frame and saves it as a JPEG.
 * The constructor picks crop ratios for portrait or non-portrait screens, and handle interpolates
 * them on finger height and sets the quality. cutBitmap then builds the rectangle, crops, converts
 * to NV21 and encodes. The ratios are static, so the screen type of the most recently constructed
 * instance applies to all instances.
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
import com.dortevio.util.DebugTool;
import com.dortevio.util.MachineUtils;

import java.io.File;

public class CFFuncMathQuestion extends AbsCFFunc {
	private static float CUT_W_RATIO_TOP = 0.4f; 
	private static float CUT_W_RATIO_BOTTOM = 0.2f; 

	// 裁剪图标相对于整高比
	private static float CUT_H_DIV_W_TOP = 0.48f; 
	private static float CUT_H_DIV_W_BOTTOM = 0.10f; 
	
	public CFFuncMathQuestion(Context context) {
		mContext = context;
		// Writes the inherited margin below the fingertip, 3% of the frame height.
		showFingerRateY = 0.03f;
		
		if(!MachineUtils.isPorScreenMachine(context)){
			CUT_H_DIV_W_TOP = 0.48f; 
			CUT_H_DIV_W_BOTTOM = 0.10f;
			CUT_W_RATIO_TOP = 0.4f; 
			CUT_W_RATIO_BOTTOM = 0.2f;
		}else{
			CUT_H_DIV_W_TOP = 0.25f; 
			CUT_H_DIV_W_BOTTOM = 0.05f;
			CUT_W_RATIO_TOP = 0.43f; 
			CUT_W_RATIO_BOTTOM = 0.16f;
		}
	}	
	
	
	@Override
	public boolean needAdjustXY() {

		return false;
	}
	

	@Override
	public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {
		
		float ratio = y / (float)hight;
		// Fingers in the upper half get the top quality; at ratio 0.6 the second branch gives the
		// middle one.
		if (ratio < 0.5) {
			PIC_QUALITY = ArConstants.PIC_QUALITY_TOP;
		} else if (ratio > 0.4){
			PIC_QUALITY = ArConstants.PIC_QUALITY_MIDDLE;
		} else {
			PIC_QUALITY = ArConstants.PIC_QUALITY_BOTTOM;
		}
		
		// Non-portrait example for y 720 of 1440: width ratio 0.3 and height ratio 0.29.
		float newRatio = CUT_W_RATIO_TOP - ratio * (CUT_W_RATIO_TOP - CUT_W_RATIO_BOTTOM);
		float newWRatio = CUT_H_DIV_W_TOP - ratio * (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM);

		return cutBitmap(nv21, i420, width, hight, x, y, newRatio, newWRatio);
	}
	
	/*
	 * data (x,y) 为手指尖的位置坐标，当未识别到指尖时，故为拍照时的中心点坐标
	 */
	@Override
	public CFFuncData cutBitmap(byte[] nv21, byte[] i420, int width, int hight, int x, int y,
								float wDivBitmapW, float hDivW) {
		boolean debugMode = CFLog.debugMode;
		if (nv21 == null)
			return new CFFuncData(null, x, y, x, y);
		int bitmapW = width;
		int bitmapH = hight;
		int w = (int)(bitmapW * wDivBitmapW) / 2 * 2;
		// Unlike the other finger crops, the height here is a share of the frame height, not of
		// the crop width.
		int h = (int)(bitmapH * hDivW) / 2 * 2;

		Log.v("LEM", "cutBitmap h=" + h + "--w=" + w + "---wDivBitmapW=" + wDivBitmapW + "---hDivW=" + hDivW + "---y=" + y);
		// Capping h at y keeps the crop above the fingertip; otherwise h is already even.
		if (h > y) { 
			h = y; // 把手指去掉
			h = h / 2 * 2;
		}
		
		int l = x - w / 2; 
		int t = y - h + (int)(bitmapH * showFingerRateY);
		// Integer division rounds toward zero, so a negative left edge such as -5 becomes -4.
		l = l / 2 * 2;
		t = t / 2 * 2;
		
		// For a 1920x1440 frame with x 960, y 720 and the ratios above: w 576, h 416, l 672, t
		// 346, so the rect is 672,346-1248,762 and the finger sits at 288,374.
		int r = l + w;
		int b = t + h;
		Rect rect = new Rect(l, t, r, b);
		Log.v("LEM", "l=" + l + "----t=" + t + "---r=" + r + "----b=" + b + "---w=" + w + "----h=" + h + "---x=" + x + "---y=" + y);

		formatRect(rect, width, hight);

		// 输出手指点所在的位置，在裁减图中的坐标
		int fingerX = Math.max(x - l, 0);
		int fingerY = Math.max(y - t, 0);
		
		// 裁剪图
		rect.sort();
		long d = System.nanoTime();
		int destLeft = rect.left;
		int destTop = rect.top;
		int destW = rect.width();
		int destH = rect.height();
		// Buffer for the I420 crop: a full luma plane plus two quarter-size chroma planes.
		byte[] clip = new byte[destW * destH * 3 / 2];
		// The pixels come from i420; nv21 only gates the early null return and is logged.
		YuvUtil.cropYUV(i420, width, hight, clip, destW, destH, destLeft, destTop);
		long endTime = System.nanoTime();
		Log.e("aispeech_capture_lt","对拍照出来的YUV格式数据进行裁剪用时："+(endTime-d)/1e6f);

		Log.e("aispeech_capture_lt","裁剪前原始YUV格式数据图片宽为："+width+",高为："+hight+"，数据大小为："+nv21.length+
				 ",裁剪后的YUV格式数据图片宽为："+destW+",高为:"+destH+",数据大小为："+clip.length);
		
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(clip, "CFMathcut");
		}
		
		// 裁剪各参数
		if (CameraConstants.DEBUG_PIC) {
			BASEPATH = TEST_BASEPATH;
		} 
		
		if (clearTempFile) {
			deleteTempFile();
		}
		// 输出裁剪图 (Rect 参数为相对于拍照图的位置)	
		String filepath = BASEPATH + System.currentTimeMillis() + ".jpg";
        File dir = new File(BASEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
		BitmapUtil.setRXMode(BASEPATH);
		// Both branches convert the crop to NV21; the debug branch passes it to saveDebugPic
		// instead of encoding it directly.
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			byte[] aBuffer = new byte[destW * destH * 3 / 2];
            YuvUtil.yuvI420ToNV21(clip, aBuffer, destW, destH);
			saveDebugPic(aBuffer, destW, destH, fingerX, fingerY, filepath);
		} else {
            byte[] aBuffer = new byte[destW * destH * 3 / 2];
            YuvUtil.yuvI420ToNV21(clip, aBuffer, destW, destH);
			YUV21Util.convertNv21ToJpeg(filepath, aBuffer, destW, destH, PIC_QUALITY);
		}
		
		long sEndTime = System.nanoTime();
		Log.e("aispeech_capture_lt","对裁剪完成的YUV格式数据转存为JPG文件用时："+(sEndTime-endTime)/1e6f);
		File file = new File((filepath));
		BitmapUtil.setRXMode(filepath);
		if(file.exists()){
			Log.e("aispeech_capture_lt","JPG文件大小："+file.length());
		}
		// Unlike the character crop, this result carries no cut YUV data or size.
		return new CFFuncData(filepath, fingerX, fingerY, x, y);
	}
}
