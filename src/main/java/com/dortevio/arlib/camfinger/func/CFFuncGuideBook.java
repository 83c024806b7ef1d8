/*
 * Configures the CFFuncBook capture through its hooks: the full frame with no top or bottom crop,
 * 1920x1440 in landscape and 1440x1920 otherwise, JPEG quality 70 and a finger required. The file
 * is saved under BASEPATH, named with the current millisecond time plus .jpg.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 将整个界面全部拍照，并返回照片路径
 * 
 */
public class CFFuncGuideBook extends CFFuncBook {

	public CFFuncGuideBook(Context context) {
		super(context);
	}

	@Override
	protected int getDstWidth() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return 1920;
		else
			return 1440;
	}

	@Override
	protected int getDstHeight() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return 1440;
		else
			return 1920;
	}

	@Override
	protected float getTopCrop() {
		return 0;
	}

	@Override
	protected float getBottomCrop() {
		return 0;
	}

	@Override
	protected int getJpegQuality() {
		return 70;
	}

	@Override
	public boolean needFinger()	{
		return true;
	}

	@Override
	protected String getFileName() {
		String name = "" + System.currentTimeMillis();
		return BASEPATH + name + ".jpg";
	}
}
