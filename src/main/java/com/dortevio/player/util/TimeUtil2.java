/*
 * Compares the year and day of year of a millisecond time with the current ones, both in the
 * default time zone.
 */
package com.dortevio.player.util;

import java.util.Calendar;

/**
 * 时间判断
 */
public class TimeUtil2 {

    /** 毫秒时间是否在今天（本地时区） */
    public static boolean isTimeToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Both fields are needed, because day 45 of two different years would otherwise match.
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }
}
