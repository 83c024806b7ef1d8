package com.dortevio.knowledge.util;

import java.util.Locale;

/**
 * 秒数转显示时间
 */
public class TimeTransUtils {

    /**
     * 不足一小时为 "mm:ss"，否则为 "hh:mm:ss"，如 75 为 "01:15"，3723 为 "01:02:03"
     */
    public static String getShowTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
