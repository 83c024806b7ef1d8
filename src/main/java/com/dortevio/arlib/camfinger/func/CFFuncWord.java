package com.dortevio.arlib.camfinger.func;

import android.content.Context;

/**
 * Word crop (function 2): the English word crop, whose area also holds a Chinese word.
 */
public class CFFuncWord extends CFFuncFingerEnWord {

	public CFFuncWord(Context context) {
		super(context);
	}
}
