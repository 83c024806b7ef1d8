/*
 * Rate-limits click handling with one static timestamp shared by all callers of click.
 */
package com.dortevio.teachingvideo.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static int clickMinGapTime = 500;
    private static long lastClickTime;

    private long lastClickMeTime;
    private int minClickMeGapTime = 500;
    //是否是点击事件
    public static boolean click() {
        return click(clickMinGapTime);
    }
    //是否是点击事件
    public static boolean click(int gapTime) {
        // Only accepted clicks move lastClickTime: with a 500 ms gap, clicks at 1000 and 1500 pass
        // and one at 1300 is rejected.
        if (SystemClock.elapsedRealtime() - lastClickTime < gapTime) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }


}
