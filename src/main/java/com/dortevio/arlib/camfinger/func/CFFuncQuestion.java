/*
 * Crops a camera frame around a fingertip for question recognition and writes the crop as a JPEG,
 * optionally with a second JPEG of the whole trimmed frame. handle derives a 0..1 depth ratio from
 * rawY, interpolates the crop factors, sets quality, prepares the directory, then calls cutBitmap.
 * getFullJpgPath is static, can run later on the same frame, and rewrites the finger position in
 * the result it is given. The sizing fields are static and are shared by all instances.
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

public class CFFuncQuestion extends AbsCFFunc {

	protected static int DST_WIDTH = 1920; // 上传语音识别的图像 宽度
	protected static int DST_HEIGHT = 1440;
	/**
	 * Cuts wider than this are scaled down to it; the constructor sets 1920 on both machine types.
	 */
	protected static int DST_CUT_WIDTH = 1800; // 截取的小图片. 上传用到
	private static float CUT_W_RATIO_TOP = 0.95f; // 截取区域图片宽度/屏幕宽度
	private static float CUT_W_RATIO = 0.36f;

	private static float CUT_H_DIV_W_TOP = 0.26f; // 截取区域图片高/宽

	private static float CUT_H_DIV_W_BOTTOM = 0.22f;
	/**
	 * When false, handle leaves the full path unset, and the caller can build it later through
	 * getFullJpgPath.
	 */
	private boolean isGetFullPathNow = true; // 准备语音回答的交互时，可指定是否马上获取全图路径。

	public CFFuncQuestion(Context context) {
		mContext = context;
		if (!MachineUtils.isPorScreenMachine(mContext)) { // 黑板参数
			CUT_W_RATIO_TOP = 0.95f;
			CUT_W_RATIO = 0.36f;
			DST_CUT_WIDTH = 1920; // 截取的小图片. 上传用到
		} else {
			CUT_W_RATIO_TOP = 1.12f;
			CUT_W_RATIO = 0.32f;
			DST_CUT_WIDTH = 1920; // 截取的小图片. 上传用到

		}
	}

	@Override
	public boolean needAdjustXY() {
		return false;
	}

	public void setGetFullPathNow(boolean isGetFullPathNow) {
		this.isGetFullPathNow = isGetFullPathNow;
	}

	/**
	 * refreshShowFingerRate must run before cutBitmap, which reads showFingerRateY to place the
	 * crop top.
	 */
	@Override
	public AbsCFFunc.CFFuncData handle(byte[] nv21, byte[] i420, int bitmapW, int hight, int rawX, int rawY) {
		refreshShowFingerRate(hight, rawY);

		float ratio = (float) rawY / hight;
		// Falls linearly from CUT_W_RATIO_TOP at the top edge to CUT_W_RATIO at the bottom; when
		// isPorScreenMachine is true, ratio 0.5 gives 1.12 - 0.8 * 0.5 = 0.72.
		float wDivBitmapW = CUT_W_RATIO_TOP - (CUT_W_RATIO_TOP - CUT_W_RATIO) * ratio;
		float hDivW = CUT_H_DIV_W_TOP - (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM) * ratio;
		ADJUST_RATE_Y = 0.004f - 0.002f * ratio;
		PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_BOTTOM;
		if (CameraConstants.DEBUG_PIC) {
			BASEPATH = TEST_BASEPATH;
		}
		if (clearTempFile) {
			deleteTempFile();
		}
		// 保存全图
		String dir = BASEPATH;
		File dirfile = new File(dir);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		BitmapUtil.setRXMode(dir);
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(nv21,"questionsource");
			DebugTool.saveByteFile(i420,"questionsource-i420");
		}
		AbsCFFunc.CFFuncData cfFuncData = cutBitmap(nv21, i420, bitmapW, hight, rawX, rawY, wDivBitmapW, hDivW);

		if (isGetFullPathNow) {
			String filepath = getFullJpgPath(nv21, i420, bitmapW, hight, cfFuncData);
			cfFuncData.setFullJpgPath(filepath);
		}
		return cfFuncData;
	}

	/**
	 * Trims the ArConstants top and bottom bands, scales the full-width strip that remains to
	 * DST_WIDTH wide, and stores the finger position in cfFuncData in full-JPEG pixels.
	 */
	public static String getFullJpgPath(byte[] nv21,byte[] i420, int bitmapW, int hight, AbsCFFunc.CFFuncData cfFuncData) {
		if (CameraConstants.DEBUG_PIC) {
			BASEPATH = TEST_BASEPATH;
		}
		String dir = BASEPATH;
		// Rows are rounded down to even so that the crop lines up with the 4:2:0 chroma rows;
		// destH is rounded for the same reason.
		int   itopCrop   = (int) (ArConstants.TOP_CROP_RATIO * hight)/2*2;
		int   ibottomCrop= (int) (ArConstants.BOTTOM_CROP_RATIO * hight);
		int destW = bitmapW;
		int destH =(hight - itopCrop - ibottomCrop)/2*2;
		int destTop  =  itopCrop;
		int destLeft =  0;
		
		// Keeps the strip's aspect ratio: a 1280 x 720 strip gives 1920 * 720 / 1280 = 1080 rows.
		DST_HEIGHT = DST_WIDTH * destH/destW /2*2;
		
		byte[] dstBuffer_I420 = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
		byte[] dstBuffer = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
		
		Log.v("aispeech_capture_lt","handle destW=!!!!!!!!!!!!!!"+"i420="+i420
				+"--yuv="+nv21+"--width="+bitmapW+"---hight="+hight);
		byte[] src_I420 = i420;
		// Both layouts take w * h * 3 / 2 bytes, so an I420 buffer of nv21.length fits.
		if( src_I420 == null ){
			src_I420 = new byte[nv21.length];
			YuvUtil.nv21ToI420(nv21, bitmapW, hight, src_I420);
		}
		
		byte[] cut = new byte[destW * destH * 3 / 2];
		Log.v("aispeech_capture_lt","handle destW="+destW+"----destH="+destH+"----destTop="+destTop+"----destLeft="+destLeft);
		if( destW == bitmapW && destH == hight ){
			cut = src_I420;
		}else{
			YuvUtil.cropYUV(src_I420, bitmapW, hight, cut, destW, destH, destLeft, destTop);
		}
		
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(cut,"CFQuestionfull222");
		}
		int fingerX = cfFuncData.getFingerRawX();
		int fingerY = cfFuncData.getFingerRawY();
		// fingerY 600 with destTop 100, destH 720 and DST_HEIGHT 1080 becomes 500 * 1080 / 720 =
		// 750.
		fingerX = fingerX * DST_WIDTH / destW; // DST_WIDTH为JPG照片，destW为原图
		fingerY = (fingerY - destTop) * DST_HEIGHT / destH;
		cfFuncData.setFingerRawX(fingerX);
		cfFuncData.setFingerRawY(fingerY);
		YuvUtil.scaleI420(cut, destW, destH, dstBuffer_I420, DST_WIDTH, DST_HEIGHT, 0);
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(dstBuffer_I420,"CFQuestionfull_I420");
		}
		YuvUtil.yuvI420ToNV21(dstBuffer_I420, dstBuffer, DST_WIDTH, DST_HEIGHT);
		
		long startTime2 = System.nanoTime();
		String filepath = dir + System.currentTimeMillis() + "full.jpg";
		YUV21Util.convertNv21ToJpeg(filepath, dstBuffer, DST_WIDTH, DST_HEIGHT, PIC_QUALITY);
		BitmapUtil.setRXMode(filepath);
		Log.e("LEM aispeech_capture_lt", "将720*1440的YUV数据保存为JPEG文件，用时：" + (System.nanoTime() - startTime2));
		return filepath;
	}

	/**
	 * Places a box whose bottom sits just below the finger and shifts it toward the frame centre.
	 * It crops and optionally downscales the box, then writes it as a JPEG and returns the path,
	 * the finger position inside the image and the I420 cut with its size.
	 */
	@Override
	public AbsCFFunc.CFFuncData cutBitmap(byte[] nv21,byte[] i420, int bitmapW, int bitmapH, int rawX, int rawY, float wDivBitmapW, float hDivW) {
		// Even coordinates keep the crop aligned with the 2 x 2 chroma blocks.
		rawX = rawX / 2 * 2; // 2的倍数
		rawY = rawY / 2 * 2; // 2的倍数
		// No file is written.
		if (nv21 == null) {
			return new CFFuncData(null, rawX, rawY, rawX, rawY);
		}
		int w = (int) (bitmapW * wDivBitmapW) /2 *2;
		int h = (int) (w * hDivW);
		// Capping h at rawY keeps t at or above 0 before the finger-rate offset is added.
		if (h > rawY) {
			h = rawY;
		}
		h = h/2*2;
		
		float xratio = (float) rawX / bitmapW;
		float yratio = (float) rawY / bitmapH;
		int l ;
		Log.v("LEM","yratio=" + yratio + "----xratio=" + xratio);
		// (0.5 - xratio) is positive left of centre, so the box moves toward the middle of the
		// frame, and both factors shrink as yratio grows.
		if (!MachineUtils.isPorScreenMachine(mContext)) { // 黑板参数
			l = (rawX - w / 2)/2*2+(int) ((0.5 - xratio) * (ArConstants.TOP_CROP_RATIO + 1 - yratio+ (yratio-ArConstants.TOP_CROP_RATIO)*0.35)* bitmapW);
		}else{
			l = (rawX - w / 2)/2*2+(int) ((0.5 - xratio) * (1.4 - yratio)* bitmapW);
		}
		if (l < 0) {
			l = 0;
		} else if (l > (bitmapW - w)) {
			l = bitmapW - w;
		}
		// The box bottom lands bitmapH * showFingerRateY below the finger: 1440 * 0.02 gives 28
		// rows.
		int t = (rawY - h+(int) (bitmapH * showFingerRateY))/2*2;
		 if( t < 0){
			 t = 0;
		 }

		int r = l + w;
		int b = t + h;
		Rect rect = new Rect(l, t, r, b);
		formatRect(rect, bitmapW, bitmapH);
		int fingerX = Math.max(rawX - l, 0);
		int fingerY = Math.max(rawY - t, 0);
		rect.sort(); // 先排序
		long startTime = System.nanoTime();
		int left = rect.left;
		int top = rect.top;
		int destW = rect.width();
		int destH = rect.height();
		byte[] cut = new byte[destW * destH * 3 / 2];
		if (i420 == null) {
			i420 = new byte[nv21.length];
			YuvUtil.nv21ToI420(nv21, bitmapW, bitmapH, i420);
		}
		YuvUtil.cropYUV(i420, bitmapW, bitmapH, cut, destW, destH, left, top);
		Log.v("LEM","aispeech_capture_lt questioncut_cut destW="+destW+"--destH="+destH
				+"----CameraConstants.CAMERA_FLIP="+ArConstants.CAMERA_FLIP);
		byte[] i420local = cut;
		byte[] yuv21local;
		int jpgHeight = destH;
		int jpgWidth = destW; 
		// Both finger axes share the DST_CUT_WIDTH / destW factor: destW 2400 and destH 600 give a
		// 1920 x 480 image, and finger (1000, 300) becomes (800, 240).
		if (jpgWidth > DST_CUT_WIDTH) {
			// 截取的图还要缩小上传服务器识别
			jpgHeight = DST_CUT_WIDTH*destH/destW /2*2;
			byte[] I420CutImg = new byte[DST_CUT_WIDTH * jpgHeight * 3 / 2];
			yuv21local  = new byte[DST_CUT_WIDTH * jpgHeight * 3 / 2];
			byte[] src_I420 = cut;
			YuvUtil.scaleI420(src_I420, destW, destH, I420CutImg, DST_CUT_WIDTH, jpgHeight, 0);
			i420local = I420CutImg;
			YuvUtil.yuvI420ToNV21(i420local, yuv21local, DST_CUT_WIDTH, jpgHeight);
			fingerX = fingerX * DST_CUT_WIDTH /destW /2*2 ;
			fingerY = fingerY * DST_CUT_WIDTH /destW  /2*2;
			jpgWidth  = DST_CUT_WIDTH;
		} else {
			yuv21local = new byte[cut.length];
			YuvUtil.yuvI420ToNV21(i420local, yuv21local, destW, destH);
		}
		long startTime2 = System.nanoTime();
		if (CameraConstants.DEBUG_PIC) {// 统计时间的输出
			Log.e("aispeech_capture_lt", "对拍照出来的YUV格式数据进行裁剪用时：" + (startTime2 - startTime) / 1000000f);
			Log.v("LEM", "left="+left+"----top="+top);
			Log.e("aispeech_capture_lt", "裁剪前原始YUV格式数据图片宽为：" + bitmapW + ",高为：" + bitmapH + "，数据大小为：" + nv21.length + ",裁剪后的YUV格式数据图片宽为："
					+ (jpgWidth) + ",高为:" + jpgHeight + ",数据大小为：" + i420local.length);
		}
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(i420local,"CFQuestioncut");
		}
		String filepath = BASEPATH + System.currentTimeMillis() + "question.jpg";
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			saveDebugPic( yuv21local, jpgWidth, jpgHeight, fingerX,fingerY ,filepath);
		}else{
			YUV21Util.convertNv21ToJpeg(filepath, yuv21local, jpgWidth, jpgHeight, PIC_QUALITY);
		}
		long startTime3 = System.nanoTime();
		if (CameraConstants.DEBUG_PIC) {
			Log.e("LEM aispeech_capture_lt", "对裁剪完成的YUV格式数据转存为JPG文件用时：" + (startTime3 - startTime2) / 1000000f);
		}
		File file = new File(filepath);
		BitmapUtil.setRXMode(filepath);
		if (file.exists()) {
			Log.e("LEM aispeech_capture_lt", "JPG文件大小：" + file.length());
		}
		CFFuncData ffuncData = new CFFuncData(filepath, fingerX, fingerY, rawX, rawY);
		// This is the scaled copy when downscaling happened, which matches the width and height
		// set below.
		ffuncData.setCutYuvData(i420local);
		ffuncData.setCutPicHeight(jpgHeight);
		ffuncData.setCutPicWidth(jpgWidth);
		return ffuncData;
	}

	/**
	 * Above two thirds of the height the rate grows from 0.016 at that line to 0.036 at row 0;
	 * bitmapH 1440 with rawY 480 gives 0.016 + 0.02 * 0.5 = 0.026. Lower fingers get a fixed value
	 * chosen by isPorScreenMachine.
	 */
	private void refreshShowFingerRate(int bitmapH, int rawY) {
		int mh23 = (int) (bitmapH * 2f / 3);
		if (rawY < mh23) {// 手指在纵深点的显示百分比.
			showFingerRateY = 0.016f + (0.02f * (1 - (float) rawY / mh23));
		} else {

			if(!MachineUtils.isPorScreenMachine(mContext)){
				showFingerRateY = 0.022f ;
			} else {
				showFingerRateY = 0.02f;
			}
		}
		CFLog.d("showFingerRateY " + showFingerRateY);
	}
}
