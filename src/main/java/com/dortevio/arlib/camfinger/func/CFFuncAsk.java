/*
 * Cuts a question region out of a camera frame around a fingertip and saves it as a JPEG,
 * optionally together with a band-cropped full frame. handle interpolates the crop width and
 * height-to-width ratios from the finger's vertical position, updates the inherited finger offset,
 * prepares the output directory, then calls cutBitmap and, when isGetFullPathNow is set,
 * getFullJpgPath. cutBitmap places a rectangle above the finger, crops the I420 frame, shrinks the
 * crop when it is wider than DST_CUT_WIDTH and records the finger's position inside it. The sizing
 * fields are static and shared by all instances, and getFullJpgPath rewrites DST_HEIGHT on every
 * call.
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

public class CFFuncAsk extends AbsCFFunc {
	
	/**
	 * Width that getFullJpgPath scales the full frame to; the height follows from the aspect ratio
	 * of the cropped band.
	 */
	protected static int DST_WIDTH = 2560;
	/**
	 * Only an initial value: getFullJpgPath overwrites this static on each call before sizing its
	 * buffers.
	 */
	protected static int DST_HEIGHT = 1920;
	/**
	 * Crops wider than this are scaled down to this width in cutBitmap; narrower crops keep their
	 * size.
	 */
	protected static int DST_CUT_WIDTH = 2560;
	
	private static float CUT_W_RATIO_TOP = 0.95f;	//提问时手指到顶部剪裁的宽比例（截开平面时减少的长度对应的比例）
	private static float CUT_W_RATIO = 0.36f;    	//提问时手指到底部剪裁的宽比例（截开平面时减少的长度对应的比例）
	
	private static float CUT_H_DIV_W_TOP = 0.26f;    //提问时手指到顶部剪裁的高除以剪裁的宽的比例
	private static float CUT_H_DIV_W_BOTTOM = 0.22f;	//提问时手指到底部剪裁的高除以剪裁的宽的比例
	
	private boolean isGetFullPathNow = true;  //是否获取全屏路径
	
	/**
	 * The ratios are static, so constructing any instance resets them for every instance; on
	 * portrait-screen machines the top ratio of 1.12 asks for a crop wider than the frame near the
	 * top edge.
	 */
	public CFFuncAsk(Context context){
		mContext = context;
		if(!MachineUtils.isPorScreenMachine(mContext)){
			CUT_W_RATIO_TOP = 0.95f;
			CUT_W_RATIO = 0.36f;
			DST_CUT_WIDTH = 2560;
		}else{
			CUT_W_RATIO_TOP = 1.12f;
			CUT_W_RATIO = 0.32f;
			DST_CUT_WIDTH = 2560;
		}
	}
	
	@Override
	public boolean needAdjustXY(){
		return false;
	}
	
	public void setGetFullPathNow(boolean getFullPathNow){
		this.isGetFullPathNow = getFullPathNow;
	}

	@Override
	public CFFuncData handle(byte[] yuv,byte[] i420 , int width , int hight ,int x ,int y ) {
		// Must run before cutBitmap, because cutBitmap reads showFingerRateY when it places the
		// crop's top edge.
		refreshShowFingerRate(hight, y);
		float ratio = y / (float)hight;
		// Linear interpolation from the top ratio at y = 0 to the bottom ratio at y = hight; for
		// example, a non-portrait machine at y = hight/2 gives 0.95 - 0.59 * 0.5 = 0.655 of the
		// frame width.
		float f_CUT_W_RATIO = CUT_W_RATIO_TOP - (CUT_W_RATIO_TOP - CUT_W_RATIO) * ratio;	//当前的裁剪宽度
		float f_CUT_H_DIV_W = CUT_H_DIV_W_TOP - (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM) * ratio;	//当前的高宽比
		
		// Falls from 0.004 for a finger at the top edge to 0.002 for a finger at the bottom edge.
		ADJUST_RATE_Y = 0.004f - 0.002f*ratio;
		
		PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_BOTTOM;
		if(CameraConstants.DEBUG_PIC){
			BASEPATH = TEST_BASEPATH;
		}
		if(clearTempFile){
			deleteTempFile();
		}
		File dirfile = new File(BASEPATH);
		if(!dirfile.exists()){
			dirfile.mkdirs();
		}
		BitmapUtil.setRXMode(BASEPATH);
		
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(yuv,"questionsource");
			DebugTool.saveByteFile(i420,"questionsource-i420");
		}
		
		// The interpolated ratios are passed as the width fraction and the height-to-width
		// fraction of the crop.
		CFFuncData cfFuncData = cutBitmap(yuv, i420, width, hight, x, y,f_CUT_W_RATIO,f_CUT_H_DIV_W);
		
		// The full-frame image is an extra conversion and file write, done only when requested
		// through setGetFullPathNow.
		if(isGetFullPathNow){
			String filepath = getFullJpgPath(yuv,i420,width,hight);
			cfFuncData.setFullJpgPath(filepath);
		}
		
		return cfFuncData;
	}
	
	/**
	 * Removes the top and bottom bands given by TOP_CROP_RATIO and BOTTOM_CROP_RATIO, keeps the
	 * full width, scales the result to DST_WIDTH wide, converts it to NV21 and writes a JPEG,
	 * returning its path.
	 */
	public static String getFullJpgPath(byte[] yuv,byte[] i420,int width , int hight ){
		
		if(CameraConstants.DEBUG_PIC){
			BASEPATH = TEST_BASEPATH;
		}
		String dir = BASEPATH;
		
		int destW;
		int destH;
		int destLeft;
		int destTop;
		
		destW = width;
		destLeft = 0;
		// Offsets and sizes are kept even, because 4:2:0 chroma planes hold one sample per 2x2
		// block of pixels.
		destTop = (int)(ArConstants.TOP_CROP_RATIO*hight)/2*2;
		int tempbottom = (int)(ArConstants.BOTTOM_CROP_RATIO*hight);
		destH = (hight - destTop - tempbottom)/2*2;
		
		// Keeps the band's aspect ratio; for example, a 3200x1800 band gives 2560 * 1800 / 3200 =
		// 1440, already even.
		int yuv420sp1 = DST_WIDTH * destH / destW /2 *2;
		
		DST_HEIGHT = yuv420sp1;
		
		byte[] dstBuffer_I420 = new byte[DST_WIDTH * DST_HEIGHT * 3/2];
		byte[] dstBuffer = new byte[DST_WIDTH * DST_HEIGHT * 3/2];
		
		Log.v("aispeech_capture_lt", "handle destW=!!!!!!!!!!!!!!i420="+i420+"--yuv="+yuv+"--width="+width+"---hight="+hight);
		byte[] src_I420;
		// Without a caller-supplied I420 copy, the NV21 frame is converted here; the two formats
		// are the same size.
		if(i420==null){
			src_I420 = new byte[yuv.length];
			YuvUtil.nv21ToI420(yuv, width, hight, src_I420);
		}else{
			src_I420 = i420;
		}
		
		byte[] cut = new byte[destW * destH * 3/2];
		Log.v("aispeech_capture_lt", "handle destW="+destW+"----destH="+destH+"----destTop="+destTop+"----destLeft="+destLeft);
		// Both band heights rounding to zero leaves the whole frame, so the source is used
		// directly instead of cropping.
		if(destW ==width && destH ==hight ){
			cut = src_I420;		
		}else{
			YuvUtil.cropYUV(src_I420, width, hight, cut, destW, destH, destLeft, destTop);
		}
		
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(cut,"CFQuestionfull222");
		}
		
		YuvUtil.scaleI420(cut, destW, destH, dstBuffer_I420, DST_WIDTH , DST_HEIGHT , 0);
		
		if (CameraConstants.DEBUG_SOURCE_PIC) {
			DebugTool.saveByteFile(dstBuffer_I420,"CFQuestionfull_I420");
		}
		
		YuvUtil.yuvI420ToNV21(dstBuffer_I420, dstBuffer, DST_WIDTH, DST_HEIGHT);
	
		long startTime2 = System.nanoTime();
		String filepath = dir + System.currentTimeMillis() + "ask-full.jpg";
		YUV21Util.convertNv21ToJpeg(filepath, dstBuffer, DST_WIDTH, DST_HEIGHT, PIC_QUALITY);
		BitmapUtil.setRXMode(filepath);
		long endTime2 = System.nanoTime();
		Log.e("LEM aispeech_capture_lt", "将720*1440的YUV数据保存为JPEG文件，用时："+(endTime2-startTime2));
		
		return filepath;
	}
	
	@Override
	public CFFuncData cutBitmap(byte[] yuv , byte[] i420 , int width, int hight, int x ,int y , float wDivBitmapW , float hDivW){
		Rect rect;
		int cutv;
		int cuth;
		int fingerv;
		int fingerw;
		
		// Rounding down to even keeps the crop origin on a chroma sample boundary.
		x = x / 2 * 2;
		y = y / 2 * 2;
		
		if(yuv == null){
			return new CFFuncData(null, x, y, x, y);
		}
				
		int bitmapw = width;
		int bitmaph = hight;
		
		cutv = (int) (bitmapw * wDivBitmapW)/2*2;
		cuth = (int) ( cutv * hDivW);
		// Limits the crop height to the distance from the top edge, so the region above the finger
		// never extends past the frame.
		if(cuth > y){
			cuth = y;
		}
		
		cuth = cuth / 2 * 2;
		
		float xratio = x/(float)width;
		float yratio = y/(float)hight;
		Log.v("LEM","yratio="+yratio+"----xratio="+xratio);
		
		int left;
		
		// Starts centred on the finger, then shifts toward the frame centre in proportion to the
		// finger's horizontal distance from it, with a factor that shrinks as the finger moves
		// down.
		if(!MachineUtils.isPorScreenMachine(mContext)){
			left = (x - cutv / 2)/2*2 + (int) ((0.5 - xratio) * (ArConstants.TOP_CROP_RATIO + 1f - yratio + (yratio-ArConstants.TOP_CROP_RATIO)*0.35) * bitmapw);  //左边起始点
		}else{
			left = (x - cutv / 2)/2*2 + (int) ((0.5 - xratio) * (1.4 - yratio)* bitmapw);  //左边起始点
		}
		
		// Keeps the crop inside the frame horizontally when cutv fits within the width.
		if (left < 0) {
			left = 0;
		} else if (left > bitmapw - cutv) {
			left = bitmapw - cutv;
		}
		
		// The crop ends showFingerRateY of the frame height below the finger, so the finger sits
		// near its bottom edge.
		int top = (y - cuth + (int) (bitmaph * showFingerRateY))/2*2;
		
		if(top < 0){
			top = 0;
		}
		
		int right = left + cutv;
		int bottom = top + cuth;
		rect = new Rect( left, top, right, bottom);
		formatRect(rect,width,hight);
		// Finger position relative to the crop origin, clamped at zero when the finger lies left
		// of or above the crop.
		fingerv = Math.max(x - left,0);
		fingerw = Math.max(y - top,0);

		// Reorders the edges if left/right or top/bottom ended up swapped, so width() and height()
		// are not negative.
		rect.sort();
		long startTime1 = System.nanoTime();
		int l = rect.left;
		int t = rect.top;  
		int cropw = rect.width();
		int croph = rect.height();
		byte[] cut = new byte[cropw * croph * 3/2];
		if(i420==null){
			i420 = new byte[yuv.length];
			YuvUtil.nv21ToI420(yuv, width, hight, i420);
		}
		YuvUtil.cropYUV(i420, width, hight, cut, cropw, croph, l, t);
		Log.v("LEM","aispeech_capture_lt questioncut_cut destW="+cropw+"--destH="+croph+"----CameraConstants.CAMERA_FLIP="+ArConstants.CAMERA_FLIP);
		int dstW;
		int dstH;
		byte[] dstI420;
		byte[] dstBuffer;
		// For example, a 3000x800 crop becomes 2560 x (2560 * 800 / 3000) = 682, rounded down to
		// 682, and the finger coordinates are scaled by the same 2560/3000 factor.
		if(cropw > DST_CUT_WIDTH){
			dstW = DST_CUT_WIDTH;
			dstH = DST_CUT_WIDTH * croph / cropw /2 *2;
			dstI420 = new byte[dstW * dstH * 3/2];
			dstBuffer = new byte[dstW * dstH * 3/2];
			YuvUtil.scaleI420(cut, cropw, croph, dstI420, dstW, dstH, 0);
			YuvUtil.yuvI420ToNV21(dstI420, dstBuffer, DST_CUT_WIDTH, dstH);
			fingerv = fingerv*DST_CUT_WIDTH/cropw/2*2;
			fingerw = DST_CUT_WIDTH * fingerw / cropw / 2*2;
			cropw = DST_CUT_WIDTH;
		}else{
			dstW = cropw;
			dstH = croph;
			// No scaling is needed, so the cut buffer itself becomes the I420 data returned to the
			// caller.
			dstI420 = cut;
			dstBuffer = new byte[dstW * dstH * 3/2];
			YuvUtil.yuvI420ToNV21(cut, dstBuffer, dstW, dstH);
		}
		
		long endTime1 = System.nanoTime();
		String filepath;
		if(CameraConstants.DEBUG_PIC){
			Log.e("aispeech_capture_lt","对拍照出来的YUV格式数据进行裁剪用时："+(float)(endTime1 - startTime1)/1000000.0f);
			Log.v("LEM","left="+l+"----top="+t);
			Log.e("aispeech_capture_lt","裁剪前原始YUV格式数据图片宽为："+width+",高为："+hight+"，数据大小为："+yuv.length+",裁剪后的YUV格式数据图片宽为："+cropw+",高为:"+dstH+",数据大小为："+dstI420.length);
		}
		
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(dstI420,"CFQuestioncut");
		}
		filepath = BASEPATH + System.currentTimeMillis() + "question.jpg";
				
		if(CameraConstants.DEBUG_SOURCE_PIC){
			// In source-debug mode saveDebugPic receives the finger position inside the crop and
			// takes the place of the plain JPEG write.
			saveDebugPic(dstBuffer, cropw, dstH, fingerv, fingerw, filepath);
		}else{
			YUV21Util.convertNv21ToJpeg(filepath, dstBuffer, cropw, dstH, PIC_QUALITY);
		}
		long endTime2 = System.nanoTime();		
		if(CameraConstants.DEBUG_PIC){
			Log.e("LEM aispeech_capture_lt", "对裁剪完成的YUV格式数据转存为JPG文件用时："+(float)(endTime2-endTime1)/1000000.0f);
		}
		
		File file = new File(filepath);
		BitmapUtil.setRXMode(filepath);
		if(file.exists()){
			Log.e("LEM aispeech_capture_lt", "JPG文件大小："+file.length());
		}
		// The finger coordinates are in the output image's pixels, while x and y remain in the
		// source frame's pixels.
		CFFuncData cfFuncData = new CFFuncData(filepath, fingerv, fingerw, x, y);
		cfFuncData.setCutYuvData(dstI420);
		cfFuncData.setCutPicHeight(dstH);
		cfFuncData.setCutPicWidth(cropw);
		return cfFuncData;
	}

	/**
	 * Sets how far below the finger the question crop extends, as a fraction of frame height;
	 * above two thirds of the height the offset grows toward the top, for example y = hight/3
	 * gives 0.016 + 0.5 * 0.02 = 0.026.
	 */
	private void refreshShowFingerRate(int bitmaph, int y) {
		int divLineY = (int) (bitmaph *2 /3f);
		
		if(y<divLineY){
			showFingerRateY = 0.016f + (1-y/(float)divLineY) * 0.02f; //显示标识与手指的距离
		}else{
			if(!MachineUtils.isPorScreenMachine(mContext)){
				showFingerRateY = 0.022f;
			}else{
				showFingerRateY = 0.02f;
			}
		}
		
		CFLog.d("showFingerRateY " + showFingerRateY);
	}


}
