package com.dortevio.exam.util;

import android.content.Context;
import android.content.res.Resources;

public class DipUtil {
    public static  int px2dp(Resources res , int px) {
        final float scale =  res.getDisplayMetrics().density;
        // Rounds to nearest: 45 px at density 1.5 gives 30 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 使用系统默认的密度配置，将像素转换为dp
     * @param px
     * @return
     */
    public static  int px2dp(int px) {
        return px2dp(Resources.getSystem(),px);
    }

    /**
     * 将dp转换为像素，如果context=null，使用系统默认的密度配置
     * @param context
     * @param dipValue
     * @return
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = 0;
        if (context != null) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        // Falls back to the system density when context is null or reports 0.
        scale = scale == 0 ? Resources.getSystem().getDisplayMetrics().density : scale;
        // Rounds to nearest: 10 dp at density 2.0 gives 20 px.
        return (int)(dipValue * scale + 0.5f);
    }
    /**
     * Converts DIP to PX based on device density.
     *
     * @param res
     * @param dipValue
     * @return pixel unit from dip
     */
    public static int dp2px(Resources res, float dipValue) {
        float scale = res.getDisplayMetrics().density;
        int px = (int) (dipValue * scale + 0.5f);
        return px;
    }
}
