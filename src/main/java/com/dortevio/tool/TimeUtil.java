/*
 * Date arithmetic on "yyyy-MM-dd" strings: each public method parses its input with a new
 * SimpleDateFormat in the default locale, works on the time through a Calendar, and formats the
 * result back to the same pattern. Input that cannot be parsed falls back to the current date in
 * add and gives -1 from getDaysInMilliSecond.
 */
package com.dortevio.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * "yyyy-MM-dd" 日期字符串的计算。
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd";

    public static String getTodayInDate() {
        return format(new Date());
    }

    /**
     * date 之后 days 天（负数为之前）。
     */
    public static String getDateLater(String date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static String getDateMonthLater(String date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static String getDateYearLater(String date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * to 与 from 相差的毫秒数（to 早于 from 时为负）；日期无法解析时为 -1。
     */
    public static long getDaysInMilliSecond(String from, String to) {
        try {
            // Both strings parse to local midnight, so dates one day apart give 86400000, or one
            // hour more or less across a daylight-saving change.
            SimpleDateFormat f = new SimpleDateFormat(FORMAT, Locale.getDefault());
            return f.parse(to).getTime() - f.parse(from).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String add(String date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        try {
            // With an unparseable date the arithmetic starts from the current moment, so the
            // result is relative to today.
            c.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        // Calendar.add carries into larger fields and clamps the day, so one month after the 31st
        // is the last day of the next month.
        c.add(field, amount);
        return format(c.getTime());
    }

    private static String format(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(date);
    }
}
