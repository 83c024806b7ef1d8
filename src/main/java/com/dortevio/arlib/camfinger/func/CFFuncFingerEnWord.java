/*
 * English-word variant of the finger crop, with wider and flatter crops than the Chinese one.
 * handle interpolates both ratios on finger height, sets the JPEG quality and delegates to the
 * inherited cutBitmap.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.graphics.Point;

import com.dortevio.arlib.ArConstants;
import com.dortevio.util.MachineCompatUtils;

public class CFFuncFingerEnWord extends AbsCFFunc {

	/**
	 * 图片裁剪参数，裁剪的长宽要和手指位置适应，需要根据实际画面手动调节
	 */
	private static float CUT_W_RATIO_TOP = 0.35f; // 英文模式，裁剪图片相对屏幕宽的一半
	private static float CUT_W_RATIO_BOTTOM = 0.18f; //英文模式，裁剪图片相对屏幕宽的一半

	private static float CUT_H_DIV_W_TOP = 0.52f; //英文模式，裁剪图片相对裁剪的宽的比率
	private static float CUT_H_DIV_W_BOTTOM = 0.18f;  //英文模式，裁剪图片相对裁剪的宽的比率

	public CFFuncFingerEnWord(Context context) {
		mContext = context;
		showFingerRateY = 0.011f;
	}

	/**
	 * Fixes both adjust rates at 0.004 but reports that no adjustment is needed.
	 */
	@Override
	public boolean needAdjustXY() {
		ADJUST_RATE_X = 0.004f;
		ADJUST_RATE_Y = 0.004f;
		return false;
	}

	@Override
	public Point adjustXY(int bitmapW, int bitmapH, int x, int y) {
		// Shifts the point right and down by each rate times the frame size; in a 1920x1440 frame
		// at 0.004 that is +7 and +5 after truncation.
		Point point = new Point((int) (ADJUST_RATE_X * bitmapW) + x, (int) (ADJUST_RATE_Y * bitmapH) + y);
		return point;
	}

	@Override
	public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {
		// At ratio 0.5 the width ratio is 0.265 and the height-to-width ratio is 0.35.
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
