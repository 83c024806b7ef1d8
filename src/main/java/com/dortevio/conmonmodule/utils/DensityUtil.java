/*
 * Converts dp to pixels with density, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5,
 * cast to 28.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DensityUtil {

    public static int dipTopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
