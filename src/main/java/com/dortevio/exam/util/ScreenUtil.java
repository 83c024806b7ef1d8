/*
 * Gives the screen width and height for the current orientation, and measures the bottom
 * navigation bar from display metrics.
 */
package com.dortevio.exam.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 描述：屏幕相关方法<br>
 *
 */
public class ScreenUtil {
    /**
     * 获取当前方向下的屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        // XOR picks the axis: when exactly one of HardwareUtil.isVerticalBig() and isLandscape()
        // is true, the stored width is returned as is, otherwise the stored height;
        // getScreenHeight mirrors this.
        if (HardwareUtil.isVerticalBig() ^ isLandscape()) {
            return HardwareUtil.getScreenWidth();
        }
        return HardwareUtil.getScreenHeight();
    }

    public static int getScreenHeight() {
        if (HardwareUtil.isVerticalBig() ^ isLandscape()) {
            return HardwareUtil.getScreenHeight();
        }
        return HardwareUtil.getScreenWidth();
    }

    public static boolean isLandscape() {
        // Uses the system display metrics, not an activity's, and counts a square screen as
        // portrait.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * 得到底部导航栏高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        d.getRealMetrics(dm);

        // 布局界面物理高度
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Real display height minus the height given to the app, e.g. 1920 - 1800 = 120 pixels;
        // the result is 0 when nothing is taken off the height.
        return dm.heightPixels - displayMetrics.heightPixels;
    }

}
