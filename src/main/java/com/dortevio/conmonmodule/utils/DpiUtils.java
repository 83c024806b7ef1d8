/*
 * Converts between sp, dp and px using the density values in the context's DisplayMetrics. The sp
 * and dp conversions round half up by adding 0.5 before truncating to int.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DpiUtils {

    /**
     * 根据手机的分辨率从 sp(像素尺寸) 的单位 转成为 px
     */
    public static int sp2px( Context context, float spValue) {
        // scaledDensity also carries the user's font size setting, so with a value of 1.5 the
        // result for 15sp is 15 * 1.5 + 0.5 = 23.
        final float fontScale = context.getApplicationContext().getResources()
                .getDisplayMetrics().scaledDensity;//返回当前android系统的字体缩放密度
        //比率，比如240dpi时，为1.5
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px转换为dip
     */
    public static int px2dip(Context context, int px) {

        // A zero or negative px value, or a null context, returns 0 instead of dividing.
        if (px > 0 && context != null) {
            float scale = getScreenDensity(context);
            return (int) ( px / scale + 0.5f);
        }

        return 0;

    }

    /**
     * dp 转成 px
     */
    public static float dp2px( Context context, int dp) {
        if (dp > 0 && context != null) {
            // The value is rounded to a whole pixel and then widened back to float; at density
            // 2.0, 10dp gives 20.0.
            return (int) (getScreenDensity(context) * dp + 0.5);
        }

        return 0;

    }

    /**
     * 获取当前屏幕密度
     */
    public static float getScreenDensity( Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * dimen is a resource id, and the value returned is already in pixels.
     */
    public static int getDpSize(Context context,int dimen){
        return context.getResources().getDimensionPixelSize(dimen);
    }

}
