/*
 * Converts a whole camera frame into one page image by cutting off top and bottom bands, scaling
 * the remainder to an orientation-dependent size and saving it as a JPEG. The constructor fixes
 * the output size through getDstWidth and getDstHeight and allocates static work buffers that
 * handle reuses. Subclasses can change the quality, output size, crop ratios and file name by
 * overriding the protected hooks. The finger position is mapped into the scaled image and returned
 * with the file path.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.YUV21Util;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.DebugTool;

import java.io.File;

public class CFFuncBook extends AbsCFFunc {

	protected static int DST_WIDTH = 1440;
	protected static int DST_HEIGHT = 1080;
	
	/**
	 * Shared by every instance and reallocated by each constructor, so all instances write into
	 * the buffers sized by the one built most recently.
	 */
	protected static byte[] dstBuffer_I420;
	protected static byte[] dstBuffer = new byte[1440 * 1080 * 3 / 2];
	
	/**
	 * Override point for the JPEG quality that handle uses when it writes the page.
	 */
	protected int getJpegQuality(){
		return ArConstants.PIC_QUALITY_TOP;
	}

	public CFFuncBook(Context context) {
		mContext = context;

		// Overridable methods run here, inside the constructor, after mContext is set, because
		// they read its orientation.
		DST_WIDTH = getDstWidth();
		DST_HEIGHT = getDstHeight();
		
		dstBuffer_I420 = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
		dstBuffer = new byte[DST_WIDTH * DST_HEIGHT * 3 / 2];
	}
	
	protected int getDstWidth(){
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			return 1440;
		}else{
			return 1080;
		}
	}
	
	protected int getDstHeight(){
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			return 1080;
		}else{
			return 1440;
		}
	}

	@Override
	public boolean needFinger() {
		return false;
	}
	
	protected float getTopCrop(){
		return ArConstants.TOP_CROP_RATIO;
	}
	
	protected float getBottomCrop(){
		return ArConstants.BOTTOM_CROP_RATIO;
	}

	@Override
	public CFFuncData handle(byte[] yuv, byte[] i420, int width, int hight,
			int x, int y) {

		Log.e("LEM aispeech_capture_lt", "handle1111");
		long startTime1 = System.nanoTime();
		int destW;
		int destH;
		int destLeft;
		int destTop;
		
		destW = width;
		destLeft = 0;
		// Rounded down to a multiple of 16; for example, a top band of 250 rows becomes 240.
		destTop = (int)(getTopCrop()*hight)/16*16;
		int tempbottom = (int)(getBottomCrop()*hight);
		destH = (hight - destTop - tempbottom)/16*16;
		
		byte[] src_I420;
		if(i420==null){
			src_I420 = new byte[yuv.length];
			YuvUtil.nv21ToI420(yuv, width, hight, src_I420);
		}else{
			src_I420 = i420;
		}
		
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(src_I420,"booksrc_I420");
		}
		
		byte[] cut = new byte[destW * destH * 3/2];
		Log.v("LEM aispeech_capture_lt", "handle destW="+destW+"----destH="+destH+"----destTop="+destTop+"----destLeft="+destLeft+"---y="+y+"---x="+x);
		// Both bands rounding to zero leaves the frame unchanged, so the source buffer is used
		// without copying.
		if(destW ==width && destH ==hight ){
			cut = src_I420;		
		}else{
			YuvUtil.cropYUV(src_I420, width, hight, cut, destW, destH, destLeft, destTop);
		}
		
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(cut,"bookcut-"+destW+"-"+destH);
		}
	
		// Maps the finger into scaled-image pixels; for example, x = 1000 in a 2880-wide frame
		// scaled to 1440 gives 500.
		int scaleX = DST_WIDTH * x / destW ;
		// Measured from the cut top edge, so a finger above destTop yields a negative value.
		int scaleY = DST_HEIGHT * (y-destTop) / destH;
		
		// The whole band is stretched to DST_WIDTH x DST_HEIGHT without keeping its aspect ratio.
		YuvUtil.scaleI420(cut, destW, destH, dstBuffer_I420, DST_WIDTH , DST_HEIGHT , 0);
		
		YuvUtil.yuvI420ToNV21(dstBuffer_I420, dstBuffer, DST_WIDTH, DST_HEIGHT);
		
		long startTime2 = System.nanoTime();
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(dstBuffer_I420,"book-"+DST_WIDTH+"-"+DST_HEIGHT);
		}
		Log.v("LEM aispeech_capture_lt", "将照相机获取的2448*3264的YUV数据缩放为1080*1440的YUV数据，耗时："+((startTime2-startTime1)/1000000));
		
		if(CameraConstants.DEBUG_PIC){
			BASEPATH = TEST_BASEPATH;
		}
		
		if (clearTempFile) {
			deleteTempFile();
		}
		File dirfile = new File(BASEPATH);
		if(!dirfile.exists()){
			dirfile.mkdirs();
		}
		BitmapUtil.setRXMode(BASEPATH);
		
		// Override point for the output path; the default adds a millisecond timestamp to
		// BASEPATH.
		String filepath = getFileName();
		
		if(CameraConstants.DEBUG_SOURCE_PIC){
			DebugTool.saveByteFile(dstBuffer,"CFBookbook-"+DST_WIDTH+"-"+DST_HEIGHT);
			saveDebugPic(dstBuffer, DST_WIDTH, DST_HEIGHT, scaleX, scaleY, filepath);
		}else{
			//保存成jpg格式
			YUV21Util.convertNv21ToJpeg(filepath, dstBuffer, DST_WIDTH,
					DST_HEIGHT, getJpegQuality());
		}
		
		BitmapUtil.setRXMode(filepath);
		
		long startTime3 = System.nanoTime();
		Log.v("LEM aispeech_capture_lt", "将缩放后的1080*1440的YUV数据转换为JPG文件，耗时："+((startTime3-startTime2)/1000000));
		Log.e("LEM aispeech_capture_lt", "handle!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!222222222222222");
		// The returned finger coordinates are in scaled-image pixels, while x and y remain in
		// source-frame pixels.
		return new CFFuncData(filepath, scaleX, scaleY, x, y);
	}
	
	protected String getFileName(){
		return BASEPATH + "temp-" + System.currentTimeMillis() + ".jpg";
	}


}
