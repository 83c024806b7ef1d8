/*
 * Formats a millisecond count as a clock string.
 */
package com.dortevio.knowledge.util;

import java.util.Locale;

/**
 * 毫秒数转显示时间
 */
public class TimeTransUtils {

    /**
     * 计时服务与测试结果的毫秒数：不足一小时为 "mm:ss"，否则为 "hh:mm:ss"，如 75000 为 "01:15"，3723000 为 "01:02:03"
     */
    public static String getShowTime(int millis) {
        // Integer division drops the milliseconds, so 75999 shows as 01:15.
        int seconds = millis / 1000;
        // Negative input shows as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // Hours are not capped; 100 hours prints as 100:00:00.
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
