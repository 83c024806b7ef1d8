/*
 * Debounces taps with one timestamp shared by all callers, using a default gap of 500 ms.
 */
package com.dortevio.util;

public class ClickUtil {
    private static long lastClickTime = 0;
    private static final int clickMinGapTime = 500;

    public static boolean click () {
        return click(clickMinGapTime);
    }

    /**
     * 防多次点击
     * @return 是否可以点击
     */
    public static boolean click (int gapTime) {
        // Only accepted taps move lastClickTime: a tap at 1000 is accepted, one at 1300 is
        // rejected, and one at 1500 is accepted.
        if (System.currentTimeMillis() - lastClickTime < gapTime) {
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }
}
