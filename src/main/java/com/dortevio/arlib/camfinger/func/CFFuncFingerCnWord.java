/*
 * Chinese-word variant of the finger crop: handle shrinks the crop as the fingertip moves down the
 * frame, picks a JPEG quality, and passes both ratios and i420 to the inherited cutBitmap.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;

import com.dortevio.arlib.ArConstants;
import com.dortevio.util.MachineCompatUtils;

public class CFFuncFingerCnWord extends AbsCFFunc {
	/**
	 * 图片裁剪参数，裁剪的长宽要和手指位置适应，需要根据实际画面手动调节
	 */
	private static float CUT_W_RATIO_TOP = 0.18f; // 中文模式，裁剪图片相对屏幕宽的一半,手指高度到顶部的距离增长，裁剪的宽度也要适当增长。一般很小的字不需要调节
	private static float CUT_W_RATIO_BOTTOM = 0.12f;

	// 裁剪图标相对于整高比
	private static float CUT_H_DIV_W_TOP = 0.95f; // 手机的长宽比
	private static float CUT_H_DIV_W_BOTTOM = 0.6f; //手机的长宽比

	public CFFuncFingerCnWord(Context context) {
		mContext = context;
		// Writes the inherited showFingerRateY, which is shared state read by the crop.
		showFingerRateY = 0.011f;
	}

	@Override
	public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {
		// Example: y 720 in a 1440 frame gives ratio 0.5, width ratio 0.15 and height ratio 0.775,
		// and the middle quality when DEFAULT_CAMERA_RATIO is above 8.
		float ratio = y / (float)hight;
		float newRatio = CUT_W_RATIO_TOP - ratio * (CUT_W_RATIO_TOP - CUT_W_RATIO_BOTTOM);
		float newWRatio = CUT_H_DIV_W_TOP - ratio * (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM);
		if (MachineCompatUtils.DEFAULT_CAMERA_RATIO <= 8){ // xz1一直采用最高画质
			PIC_QUALITY = 100;
		}else{
			if (ratio < 0.5) {
				PIC_QUALITY = ArConstants.PIC_QUALITY_TOP;
			} else if (ratio < 0.65) {
				PIC_QUALITY = ArConstants.PIC_QUALITY_MIDDLE;
			} else {
				PIC_QUALITY = 80;
			}			
		}

		return cutBitmap(nv21, i420, width, hight, x, y, newRatio, newWRatio);
	}
}
