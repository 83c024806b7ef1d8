/*
 * Captures the screen size once, at class load, from the system display metrics. The sides are
 * ordered by isVerticalBig, which returns false, so the width is always the longer side.
 */
package com.dortevio.util;

import android.content.res.Resources;

import com.dortevio.sync_task.util.ApplicationGetter;

public class HardwareUtil {

    private static int SCREEN_W;
    private static int SCREEN_H;

    static {
        int SCREEN_W1 = Resources.getSystem().getDisplayMetrics().widthPixels;
        int SCREEN_H1 = Resources.getSystem().getDisplayMetrics().heightPixels;

        if (isVerticalBig()) {
            SCREEN_W = Math.min(SCREEN_W1, SCREEN_H1);
            SCREEN_H = Math.max(SCREEN_W1, SCREEN_H1);
        } else {
            SCREEN_W = Math.max(SCREEN_W1, SCREEN_H1);
            SCREEN_H = Math.min(SCREEN_W1, SCREEN_H1);
        }
        // The height includes the navigation bar height; these values stay fixed after class load,
        // across rotations.
        SCREEN_H += NavigationBarUtil.getNavigationBarHeight(ApplicationGetter.get());
    }

    public static String getMachineCode() {
        return "SeeWo";
    }

    public static boolean init() {
        return true;
    }

    public static boolean isVerticalBig() {

        return false;
    }

    public static int getScreenWidth() {
        return SCREEN_W;
    }

    public static int getScreenHeight() {
        return SCREEN_H;
    }
}
