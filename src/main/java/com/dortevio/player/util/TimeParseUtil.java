/*
 * Converts between millisecond counts and text. It parses bracketed timestamps and time ranges
 * into milliseconds and formats durations as clock strings, Chinese wording, or relative "time
 * ago" phrases. Every method is static and stands alone, with no shared state.
 */
package com.dortevio.player.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间解析工具类
 */

public class TimeParseUtil{


    /**
     * lrc文件时间本格式
     */
    public static String TIME_PATTERN = "\\[\\d+:\\d{2}\\.\\d{2}\\]";


    /**
     * 00:03.33转为对应的毫秒
     *
     * @param timeStr
     * @return
     */
    public static int parse2MiliSecond(String timeStr){
        // Returns -1 for empty input, for a colon count other than one or two, or for more than
        // one dot in the seconds part. A part that isn't a number makes parseFloat throw instead.
        if(TextUtils.isEmpty(timeStr)){
            return -1;
        }

        // Removes one pair of ASCII or full-width brackets, but only when the opening and closing
        // brackets match.
        if(timeStr.startsWith("[") && timeStr.endsWith("]") || timeStr.startsWith("【") && timeStr.endsWith("】")){
            timeStr = timeStr.substring(1, timeStr.length() - 1);
        }

        String[] times = timeStr.split(":");

        float hour = 0, minute = 0, second = 0, milliSecond = 0;
        if(times.length == 3){//小时
            hour = Float.parseFloat(times[0]) * 3600;

            minute = Float.parseFloat(times[1]) * 60;
            times = times[2].split("\\.");

        }else if(times.length == 2){//分钟
            minute = Float.parseFloat(times[0]) * 60;
            times = times[1].split("\\.");
        }else{
            return -1;
        }

        if(times.length > 2){
            return -1;
        }
        if(times.length == 1){//秒
            second = Float.parseFloat(times[0]);
        }else{//秒，毫秒
            second = Float.parseFloat(times[0]);
            // The fraction is scaled by its digit count: one digit means tenths and two digits
            // mean hundredths, while three or more digits are taken as milliseconds. For [01:02.5]
            // this gives 60 + 2 seconds plus 5 * 100 ms, so 62500.
            int milliSecndLen = times[1].length();
            milliSecond = Float.parseFloat(times[1]);
            if(milliSecndLen == 1){
                milliSecond *= 100;
            }else if(milliSecndLen == 2){
                milliSecond *= 10;
            }
        }
        int returnValue = (int) ((hour + minute + second) * 1000 + milliSecond);
        return returnValue;
    }


    /**
     * 毫秒转为00:03或00:00:03的样式
     *
     * @param milisecond
     * @return
     */
    public static String parseTime(int milisecond){
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Seconds are rounded down, and the hour field appears only when it is nonzero. For
        // example, 65999 gives 01:05 and 3725000 gives 01:02:05.
        int fullSecond = (int) Math.floor(milisecond / 1000f);
        int hour = fullSecond / 3600;
        int minute = (fullSecond % 3600) / 60;
        int second = fullSecond % 60;

        if(hour == 0){
            return String.format("%2s:%2s", decimalFormat.format(minute), decimalFormat.format(second));
        }else{
            return String.format("%2s:%2s:%2s", decimalFormat.format(hour), decimalFormat.format(minute), decimalFormat.format(second));
        }
    }

    /**
     * 毫秒转为00:00:03的样式
     *
     * @param milisecond
     * @return
     */
    public static String parseTimeHour(int milisecond){
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Seconds are rounded up here, so even 1 ms shows as 00:00:01, and the hour field is
        // always present.
        int fullSecond = (int) Math.ceil(milisecond / 1000f);
        int hour = fullSecond / 3600;
        int minute = (fullSecond % 3600) / 60;
        int second = fullSecond % 60;
        return String.format("%2s:%2s:%2s", decimalFormat.format(hour), decimalFormat.format(minute), decimalFormat.format(second));
    }


    /**
     * 毫秒转为中文形式的字符串
     *
     * @param milisecond
     * @return
     */
    public static String parseTimeChn(int milisecond){
        // Seconds are truncated. An hour forces the minute part even when it is zero, and when the
        // seconds are zero after a minute part, 钟 is appended instead. So 3600000 gives 1小时 0分钟
        // and 45000 gives 45秒. %2d pads a single digit with a space, and anything under one second
        // gives an empty string.
        int fullSecond = milisecond / 1000;
        int second = fullSecond % 60;

        fullSecond /= 60;
        int minute = fullSecond % 60;
        int hour = fullSecond / 60;

        StringBuilder stringBuilder = new StringBuilder();
        boolean isHadHour = false;
        boolean isHadMinute = false;
        if(hour > 0){
            stringBuilder.append(hour + "小时");
            isHadHour = true;
        }
        if(isHadHour || minute > 0){
            stringBuilder.append(String.format("%2d分", minute));
            isHadMinute = true;
        }
        if(second > 0){
            if(isHadMinute){
                stringBuilder.append(String.format("%2d秒", second));
            }else{
                stringBuilder.append(String.format("%d秒", second));
            }
        }else{
            if(isHadMinute){
                stringBuilder.append("钟");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 时间戳转为"多久之前"的中文描述
     *
     * @param time
     * @return
     */
    public static String parseTimeAgo(long time){
        // A time in the future gives its yyyy-MM-dd date in the default time zone instead.
        long gapTime = System.currentTimeMillis() - time;
        if(gapTime < 0){
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }

        // Buckets are checked from the smallest up, and each count is at least 1. Under a minute
        // gives 1分钟前, 3 days gives 3天前, 10 days gives 1周前 and 45 days gives 1月前. A month counts as
        // 30 days and a year as 365.
        long fullSecond = gapTime / 1000;

        //一个小时之内
        if(fullSecond < 60 * 60){
            long returnTime = fullSecond / 60;
            return String.format("%d分钟前", returnTime == 0 ? 1 : returnTime);
        }

        //一天之内
        if(fullSecond < 60 * 60 * 24){
            long returnTime = fullSecond / 60 / 60;
            return String.format("%d小时前", returnTime == 0 ? 1 : returnTime);
        }

        if(fullSecond < 60 * 60 * 24 * 2){
            return "昨天";
        }

        if(fullSecond < 60 * 60 * 24 * 3){
            return "前天";
        }

        if(fullSecond < 60 * 60 * 24 * 7){
            long returnTime = fullSecond / 60 / 60 / 24;
            return String.format("%d天前", returnTime == 0 ? 1 : returnTime);
        }

        if(fullSecond < 60 * 60 * 24 * 30){
            long returnTime = fullSecond / 60 / 60 / 24 / 7;
            return String.format("%d周前", returnTime == 0 ? 1 : returnTime);
        }

        if(fullSecond < 60 * 60 * 24 * 365){
            long returnTime = fullSecond / 60 / 60 / 24 / 30;
            return String.format("%d月前", returnTime == 0 ? 1 : returnTime);
        }

        long returnTime = fullSecond / 60 / 60 / 24 / 365;
        return String.format("%d年前", returnTime == 0 ? 1 : returnTime);

    }

    /**
     * 字符串格式：
     * [04:25.75][04:32.75]
     *
     * @param timeDuration
     * @return 开始时间结束时间
     */
    public static int[] parseDurationToMiliSecond(String timeDuration){
        // Reads the first bracket into index 0 and the next bracket after the first ] into index
        // 1. The fraction is added as a raw millisecond count, so [04:25.75] gives 240000 + 25000
        // + 75 = 265075. Any parse failure, including null input, is printed and leaves the
        // unfilled entries at 0.
        int[] timeArray = new int[2];
        try{
            int index = 0, nextCharIndex = 0;

            index = timeDuration.indexOf("[");
            nextCharIndex = timeDuration.indexOf(":");
            int minute = Integer.parseInt(timeDuration.substring(index + 1, nextCharIndex));

            index = nextCharIndex + 1;
            nextCharIndex = timeDuration.indexOf(".");
            int second = Integer.parseInt(timeDuration.substring(index, nextCharIndex));

            index = nextCharIndex + 1;
            nextCharIndex = timeDuration.indexOf("]");
            int millisecond = Integer.parseInt(timeDuration.substring(index, nextCharIndex));

            timeArray[0] = minute * 60 * 1000 + second * 1000 + millisecond;

            index = timeDuration.indexOf("[", nextCharIndex);
            nextCharIndex = timeDuration.indexOf(":", index);
            minute = Integer.parseInt(timeDuration.substring(index + 1, nextCharIndex));

            index = nextCharIndex + 1;
            nextCharIndex = timeDuration.indexOf(".", index);
            second = Integer.parseInt(timeDuration.substring(index, nextCharIndex));

            index = nextCharIndex + 1;
            nextCharIndex = timeDuration.indexOf("]", index);
            millisecond = Integer.parseInt(timeDuration.substring(index, nextCharIndex));

            timeArray[1] = minute * 60 * 1000 + second * 1000 + millisecond;

        }catch(Exception e){
            e.printStackTrace();
        }
        return timeArray;
    }

    /**
     * 毫秒 转 00：00：00
     */
    public static String parse2TimeStr(double timeStr){
        // Formats the value as milliseconds since the epoch in UTC, so it reads as a plain
        // duration. Above 3600 seconds the pattern is HH:mm:ss, otherwise mm:ss. For example,
        // 3725000 gives 01:02:05 and 65000 gives 01:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        if(timeStr / 1000 > 3600){
            formatter.applyPattern("HH:mm:ss");
        }else{
            formatter.applyPattern("mm:ss");
        }
        return formatter.format(timeStr);
    }
}
