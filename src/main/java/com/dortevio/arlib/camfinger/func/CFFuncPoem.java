/*
 * Poem variant of the sentence handler that changes only the four crop ratios; handle, cutBitmap
 * and needAdjustXY pass straight to CFFuncSent.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;

public class CFFuncPoem extends CFFuncSent {

	public CFFuncPoem(Context context) {
		super(context);
		// Assigned after super(context), so these values win over any that the parent constructor
		// set.
		CUT_W_RATIO_TOP = 0.73f;
		CUT_W_RATIO_BOTTOM =  0.4f ;
		CUT_H_DIV_W_TOP = 0.4f;
		CUT_H_DIV_W_BOTTOM = 0.24f;
	}

	@Override
	public boolean needAdjustXY() {
		return super.needAdjustXY();
	}

	@Override
	public AbsCFFunc.CFFuncData handle(byte[] nv21, byte[] i420, int bitmapW, int hight, int rawX, int rawY) {
		return super.handle(nv21,i420, bitmapW, hight, rawX, rawY);
	}

	@Override
	public AbsCFFunc.CFFuncData cutBitmap(byte[] nv21,byte[] i420, int bitmapW, int bitmapH, int rawX, int rawY, float wDivBitmapW, float hDivW) {
		return super.cutBitmap(nv21,i420, bitmapW, bitmapH, rawX, rawY, wDivBitmapW, hDivW);
	}
}
