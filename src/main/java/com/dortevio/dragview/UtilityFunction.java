package com.dortevio.dragview;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Small helpers of the drag view.
 */
public class UtilityFunction {

	/**
	 * True when the screen is taller than wide (portrait).
	 */
	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
}
