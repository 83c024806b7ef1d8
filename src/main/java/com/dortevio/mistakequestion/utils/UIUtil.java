/*
 * Converts dp to pixels using the display density, and measures text width with a Paint, counting
 * null text as zero width.
 */
package com.dortevio.mistakequestion.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * 绘制用的尺寸换算。
 */
public class UIUtil {

    public static float dp2pxF(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }
}
