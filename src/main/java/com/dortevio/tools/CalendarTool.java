/*
 * Formats the current time, or a Calendar's time, as a date or date-time string in the default
 * locale and time zone, with a new formatter on each call.
 */
package com.dortevio.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串。
 */
public class CalendarTool {

    /**
     * 今天，"yyyy-MM-dd"。
     */
    public static String getTodayDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 现在，"yyyy-MM-dd HH:mm:ss"。
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * calendar 的日期，"yyyy-MM-dd"。
     */
    public static String getDate(Calendar calendar) {
        // Only the calendar's instant is used; the default time zone, not the calendar's own,
        // decides the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
