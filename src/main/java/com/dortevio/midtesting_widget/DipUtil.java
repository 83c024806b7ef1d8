/*
 * Converts between pixels and density-independent pixels using the display density factor.
 */
package com.dortevio.midtesting_widget;

import android.content.Context;
import android.content.res.Resources;

/**
 * 像素转换
 */
public class DipUtil {
	public static int px2dp(Resources resources, int pxValue){
		final float scale = resources.getDisplayMetrics().density;
		// Avoids dividing by zero density; the input comes back unchanged.
		if(scale == 0){
			return pxValue;
		}
		return Math.round(pxValue / scale);
	}
	
	public static int px2dp(int pxValue){
		// Uses system display metrics, not an app context's resources.
		return px2dp(Resources.getSystem(), pxValue);
	}
	
	public static int dp2px(float dipValue){
		return dp2px(Resources.getSystem(), dipValue);
	}

	public static int dp2px(Resources resources, float dipValue){
		final float scale=resources.getDisplayMetrics().density;
		return Math.round(dipValue * scale);
	}
	public static int dp2px(Context context, int dpValue) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 and truncates to round; 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dpValue * scale + 0.5);
	}
}
