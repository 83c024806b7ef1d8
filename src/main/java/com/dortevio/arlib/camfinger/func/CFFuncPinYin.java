/*
 * Crops the frame around a fingertip for pinyin, sizing the crop and the JPEG quality by how far
 * down the finger sits. handle turns rawY into a 0..1 ratio, picks end-point ratios by machine
 * type, interpolates between them, sets PIC_QUALITY, then calls the inherited cutBitmap. The crop
 * fields are static, so each call overwrites them for every instance.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.graphics.Point;

import com.dortevio.arlib.ArConstants;
import com.dortevio.util.MachineUtils;

public class CFFuncPinYin extends AbsCFFunc {
	
	private static float CUT_W_RATIO_TOP = ArConstants.CUT_W_RATIO_TOP; //截取区域图片宽度/屏幕宽度
	private static float CUT_W_RATIO_BOTTOM = ArConstants.CUT_W_RATIO_BOTTOM; 
	private static float CUT_H_DIV_W_TOP = ArConstants.CUT_H_DIV_W_TOP; //截取区域图片高/宽
	private static float CUT_H_DIV_W_BOTTOM = ArConstants.CUT_H_DIV_W_BOTTOM;

	public CFFuncPinYin(Context context) {
		mContext = context;
		showFingerRateY = 0.04f; // 指宽 占行高
	}
	/**
	 * Also sets both rates that adjustXY reads.
	 */
	@Override
	public boolean needAdjustXY() {
		 ADJUST_RATE_X = 0.004f;
		 ADJUST_RATE_Y = 0.004f;
		return false;
	}
	/**
	 * Margins are truncated to whole pixels: bitmapW 1920 at rate 0.004 gives 7 (7.68).
	 */
	@Override
	public Point adjustXY(int bitmapW, int bitmapH, int fingerX, int fingerY) {
		int marginX = (int) (bitmapW * ADJUST_RATE_X);
		int marginY = (int) (bitmapH * (ADJUST_RATE_Y ));
		fingerX += marginX;
		fingerY += marginY;
		Point offsetPoint = new Point(fingerX, fingerY);
		return offsetPoint;
	}

	@Override
	public AbsCFFunc.CFFuncData handle(byte[] data, byte[] data420, int bitmapW, int hight, int rawX, int rawY) {
		float ratio = (float) rawY / hight;
		// 根据屏幕大小动态调整截取高度 黑板机器上重新设置参数
		if (!MachineUtils.isPorScreenMachine(mContext)) {
			CUT_W_RATIO_TOP = ArConstants.CUT_W_RATIO_TOP;
			CUT_W_RATIO_BOTTOM =  ArConstants.CUT_W_RATIO_BOTTOM;
			CUT_H_DIV_W_TOP = ArConstants.CUT_H_DIV_W_TOP;
			CUT_H_DIV_W_BOTTOM = ArConstants.CUT_H_DIV_W_BOTTOM;
		} else {
			if (ratio < 0.46) {
				CUT_W_RATIO_TOP = 1.1f;
				CUT_W_RATIO_BOTTOM =  0.30f;
				CUT_H_DIV_W_TOP = 0.5f;
				CUT_H_DIV_W_BOTTOM = 0.25f;
			} else {
				CUT_W_RATIO_TOP = ArConstants.CUT_W_RATIO_TOP;
				CUT_W_RATIO_BOTTOM =  ArConstants.CUT_W_RATIO_BOTTOM;
				CUT_H_DIV_W_TOP = ArConstants.CUT_H_DIV_W_TOP;
				CUT_H_DIV_W_BOTTOM = ArConstants.CUT_H_DIV_W_BOTTOM;
			}
		}
		// Linear blend from the TOP value at ratio 0 to the BOTTOM value at ratio 1; with 1.1 and
		// 0.30, ratio 0.4 gives 1.1 - 0.8 * 0.4 = 0.78.
		float wDivBitmapW = CUT_W_RATIO_TOP - (CUT_W_RATIO_TOP - CUT_W_RATIO_BOTTOM) * ratio;
		float hDivW = CUT_H_DIV_W_TOP - (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM) * ratio;
		//设置拍照质量
		float limitY;
		if(!MachineUtils.isPorScreenMachine(mContext)){
			limitY = 0.40f ;
		}else{
			limitY = 0.46f ;
		}
		// The first band met wins: ratio 0.45 falls in the second band when isPorScreenMachine is
		// false (limit 0.40), and in the first when it is true (limit 0.46).
		if (ratio < limitY){
			PIC_QUALITY = ArConstants.PIC_QUALITY_TOP - 20;
		}else if (ratio < 0.5 ){
			PIC_QUALITY = ArConstants.PIC_QUALITY_TOP - 10;
		}else if (ratio < 0.65){
			PIC_QUALITY = ArConstants.PIC_QUALITY_MIDDLE - 10;
		}else{
			PIC_QUALITY = ArConstants.PIC_QUALITY_BOTTOM - 20;
		}
		
	
		
		return cutBitmap(data, data420,bitmapW, hight, rawX, rawY, wDivBitmapW, hDivW);
	}

}
