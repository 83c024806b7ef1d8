/*
 * Debounces clicks by checking SystemClock.elapsedRealtime against one static timestamp shared by
 * all callers.
 */
package com.dortevio.exam.util;

import android.os.SystemClock;

/**
 * 防止连点的工具类
 * 两次点击要大于500ms的间隔才可以认为是真正的有效点击，否则将被认定为连点
 */
public class ClickUtil {

    private static long lastClickTime;
    private static int clickMinGapTime = 500;

    private long lastClickMeTime;
    private int minClickMeGapTime = 500;


    public static boolean click() {
        return ClickUtil.click(clickMinGapTime);
    }


    public static boolean click(int minClickGapTime) {
        // A rejected click leaves lastClickTime as it was: after an accepted click at 1000 ms with
        // gap 500, clicks at 1300 and 1400 fail and 1500 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < minClickGapTime) {
            return false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
    }
}
