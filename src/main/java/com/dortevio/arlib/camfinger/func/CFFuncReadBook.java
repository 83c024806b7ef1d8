/*
 * Reuses the crop, scaling and JPEG writing of CFFuncQuestion unchanged.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;

public class CFFuncReadBook extends CFFuncQuestion {
	public CFFuncReadBook(Context context) {
		super(context);
	}
}
