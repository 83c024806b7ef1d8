package com.dortevio.arlib.camfinger.func;

import android.content.Context;

import com.dortevio.arlib.ArConstants;

/**
 * Sentence crop: a wide, flat area above the fingertip. Its width share and height ratio go from
 * the TOP values for a finger at the top of the frame to the BOTTOM values at the bottom;
 * subclasses set their own values in their constructors.
 */
public class CFFuncSent extends AbsCFFunc {

	protected float CUT_W_RATIO_TOP = ArConstants.CUT_W_RATIO_TOP;
	protected float CUT_W_RATIO_BOTTOM = ArConstants.CUT_W_RATIO_BOTTOM;
	protected float CUT_H_DIV_W_TOP = ArConstants.CUT_H_DIV_W_TOP;
	protected float CUT_H_DIV_W_BOTTOM = ArConstants.CUT_H_DIV_W_BOTTOM;

	public CFFuncSent(Context context) {
		mContext = context;
	}

	@Override
	public AbsCFFunc.CFFuncData handle(byte[] nv21, byte[] i420, int bitmapW, int hight, int rawX, int rawY) {
		float ratio = rawY / (float) hight;
		float wDivBitmapW = CUT_W_RATIO_TOP - ratio * (CUT_W_RATIO_TOP - CUT_W_RATIO_BOTTOM);
		float hDivW = CUT_H_DIV_W_TOP - ratio * (CUT_H_DIV_W_TOP - CUT_H_DIV_W_BOTTOM);
		// Nearer the top the text is farther away and smaller, so it is kept at a lower quality.
		if (ratio < 0.5) {
			PIC_QUALITY = ArConstants.PIC_QUALITY_TOP;
		} else if (ratio < 0.65) {
			PIC_QUALITY = ArConstants.PIC_QUALITY_MIDDLE;
		} else {
			PIC_QUALITY = ArConstants.PIC_QUALITY_BOTTOM;
		}
		return cutBitmap(nv21, i420, bitmapW, hight, rawX, rawY, wDivBitmapW, hDivW);
	}
}
