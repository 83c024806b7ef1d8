/*
 * Converts dp values to pixels and reads the screen width in pixels.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
