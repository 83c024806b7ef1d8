/*
 * Keeps every CFFuncGuideBook setting except needFinger, which returns false here.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;

/**
 * 将整个界面全部拍照，并返回照片路径
 * 
 */
public class CFFuncGuideBookNoFinger extends CFFuncGuideBook {

	public CFFuncGuideBookNoFinger(Context context) {
		super(context);
	}

	@Override
	public boolean needFinger()	{
		return false;
	}
}
