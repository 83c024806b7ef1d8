/*
 * Helpers for clock-time delays and date formatting, all using the device's default calendar and
 * time zone. getTimeDiff turns a target hour and minute into a millisecond delay, and switches to
 * the today-only variant when a marker file exists in external storage. getEndTime returns the
 * coming midnight, which the message-date methods use to choose a today, yesterday or full-date
 * label. The rest format timestamps or step through "yyyy-MM" month strings.
 */
package com.dortevio.conmonmodule.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 时间工具类
 */

public class TimeDayUtils {


    /**
     * Millisecond lengths of a second, minute, hour, day and two days; the two-day value,
     * 172,800,000, still fits in an int.
     */
    public static final int SECOND_TAG = 1000;
    public static final int MINUTE_TAG = 60 * 1000;
    public static final int HOUR_TAG = 60 * 60 * 1000;
    public static final int DAT_TAG = 24 * 60 * 60 * 1000;

    public static final int TWO_DAT_TAG = 48 * 60 * 60 * 1000;

    /**
     * Each part is zero-padded only when below 10, so (7, 5) gives "07:05"; larger values are
     * written as they are.
     */
    public static String getTimeStr(int hour, int minute) {
        StringBuilder timeStr = new StringBuilder();
        if (hour < 10) {
            timeStr.append("0");
        }
        timeStr.append(hour);
        timeStr.append(":");
        if (minute < 10) {
            timeStr.append("0");
        }
        timeStr.append(minute);
        return timeStr.toString();
    }

    public static long getTimeDiff(int hour, int minute) {
        //测试环境只计算到今天该时刻的间隔
        if (isTestEnvironment()) {
            return getTimeDiffForToday(hour, minute);
        }
        Calendar c = Calendar.getInstance();
        int beijingHour = c.get(Calendar.HOUR_OF_DAY);
        int beijingMinute = c.get(Calendar.MINUTE);
        int toHour = 0;
        int toMin = 0;
        // Seconds are ignored and a day is always added: at 14:50 for 08:30 the minute borrows an
        // hour, giving 17 h 40 min; at 08:10 for 08:30 the result is 24 h 20 min.
        if (beijingMinute > minute) {
            toHour = hour + 24 - beijingHour - 1;
            toMin = minute + 60 - beijingMinute;
        } else {
            toHour = hour + 24 - beijingHour;
            toMin = minute - beijingMinute;
        }
        return (toHour * 60 + toMin) * 1000 * 60;
    }

    public static long getTimeDiffForToday(int hour, int minute) {
        Log.d("zcl-test", "getTimeDiffForToday today time");
        Calendar c = Calendar.getInstance();
        int beijingHour = c.get(Calendar.HOUR_OF_DAY);
        int beijingMinute = c.get(Calendar.MINUTE);
        int toHour = 0;
        int toMin = 0;
        // Same borrow without the added day: at 14:50 for 14:30 the hour becomes -1, which the
        // check below turns into 10 minutes; for 15:20 it gives 30 minutes.
        if (beijingMinute > minute) {
            toHour = hour - beijingHour - 1;
            toMin = minute + 60 - beijingMinute;
        } else {
            toHour = hour - beijingHour;
            toMin = minute - beijingMinute;
        }
        //目标时刻已过时，固定为10分钟后
        if (toHour < 0) {
            toHour = 0;
            toMin = 10;
        }
        return (toHour * 60 + toMin) * 1000 * 60;
    }

    //外部存储根目录下存在该文件时视为测试环境
    private static boolean  isTestEnvironment() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/yiqizuoye_time.txt");
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取今天的结束时间，以毫秒为单位，13位
     * @return 时间戳
     */
    public static long getEndTime() {
        // 获取当天的剩下时间戳
        Calendar c = Calendar.getInstance();
        //当前时间
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        //结束时间
        //今天结束的剩余分钟
        long leftTime =  (24 - currentHour) * 60 - currentMinute;
        //今天结束的剩余豪秒数
        long leftMillisecond = leftTime * 60 * 1000 - c.get(Calendar.SECOND) * 1000L - c.get(Calendar.MILLISECOND);
        //今天结束的毫秒时间戳
        long endTime =  c.getTimeInMillis() + leftMillisecond;
        // The result is the first millisecond of tomorrow: at 23:59:30.500 one minute is left,
        // minus 30,500 ms, so 29,500 ms are added.
        return  endTime;
    }

    /**
     * 当前时间拼接成的字符串（年月日时分秒）
     */
    public static String getDate() {
        String date = "";

        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        int minute = ca.get(Calendar.MINUTE);
        int hour = ca.get(Calendar.HOUR);
        int second = ca.get(Calendar.SECOND);
        // Fields are joined without padding and HOUR is the 12-hour clock, so the length varies;
        // the month gets 1 added because Calendar months start at 0.
        date = "" + year + (month + 1) + day + hour + minute + second;
        return date;
    }

    /**
     * 获取类似微信消息的时间
     */
    public static String getMsgDate(long time) {
        SimpleDateFormat sdf;
        // Thresholds count back from the coming midnight: earlier than 48 h before it gets the
        // full date, earlier than 24 h before it is yesterday, and anything later, future times
        // included, is today.
        if (time < getEndTime() - TWO_DAT_TAG) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (time < getEndTime() - DAT_TAG) {
            sdf = new SimpleDateFormat("昨天 HH:mm");
        } else {
            sdf = new SimpleDateFormat("今天 HH:mm");
        }

        return sdf.format(new Date(Long.parseLong(String.valueOf(time))));
    }

    public static String getMsgEndDate(long time) {
        SimpleDateFormat sdf;
        if (time < getEndTime() - TWO_DAT_TAG) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (time < getEndTime() - DAT_TAG) {
            sdf = new SimpleDateFormat("昨天 HH:mm");
        } else if (time < getEndTime()) {
            sdf = new SimpleDateFormat("今天 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return sdf.format(new Date(Long.parseLong(String.valueOf(time))));
    }

    public static String getDayDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(String.valueOf(time))));
    }

    public static String getDayDateAndTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(Long.parseLong(String.valueOf(timestamp))));
    }

    public static String getMonthDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(Long.parseLong(String.valueOf(time))));
    }

    /**
     * 获取上一个月份
     */
    public static String getPrevMonthDate(String currentDate) {
        if (TextUtils.isEmpty(currentDate))
            return "";
        // Only the first two parts are read, so "yyyy-MM-dd" also works and drops the day; a
        // non-numeric part makes parseInt throw, and a single part returns "".
        String[] strings = currentDate.split("-");
        if (strings.length > 1) {
            int year = Integer.parseInt(strings[0]);
            int month = Integer.parseInt(strings[1]);
            // Month 1 wraps to 12 of the previous year; other results are padded, so month 11
            // gives "-10" and month 10 gives "-09".
            if (month == 1) {
                return (year - 1) + "-12";
            } else {
                month--;
                if (month < 10) {
                    return year + "-0" + month;
                } else {
                    return year + "-" + month;
                }
            }
        } else {
            return "";
        }
    }

    /**
     * 获取下一个月份
     */
    public static String getNextMonthDate(String currentDate) {
        if (TextUtils.isEmpty(currentDate))
            return "";
        String[] strings = currentDate.split("-");
        if (strings.length > 1) {
            int year = Integer.parseInt(strings[0]);
            int month = Integer.parseInt(strings[1]);
            // Month 12 wraps to 01 of the next year; the year is never padded.
            if (month == 12) {
                return (year + 1) + "-01";
            } else {
                month++;
                if (month < 10) {
                    return year + "-0" + month;
                } else {
                    return year + "-" + month;
                }
            }
        } else {
            return "";
        }
    }

    public static String getGrowthDay(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] strings = date.split("-");
        // At least three parts are needed; month and day keep their input padding, so "03" and
        // "07" give "03月07日".
        if (strings.length > 2) {
            return strings[1] + "月" + strings[2] + "日";
        } else {
            return "";
        }
    }
}
