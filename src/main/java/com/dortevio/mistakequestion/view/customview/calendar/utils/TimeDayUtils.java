/*
 * Static helpers for time arithmetic and date text: millisecond constants, delays until a clock
 * time, the timestamp of the coming midnight, and formatting or stepping of date strings.
 * getTimeDiff chooses between a next-day delay and a same-day delay by whether a marker file
 * exists on external storage. getMsgDate and getMsgEndDate call getEndTime afresh for each
 * comparison. The yyyy-MM helpers split the text on '-' instead of using a Calendar.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间计算工具类
 */

public class TimeDayUtils {


    /**
     * Milliseconds per unit; all fit in an int, the largest being two days at 172,800,000.
     */
    public static final int SECOND_TAG = 1000;

    public static final int MINUTE_TAG = 1000 * 60;

    public static final int HOUR_TAG = 1000 * 60 * 60;

    public static final int DAT_TAG = 1000 * 60 * 60 * 24;

    public static final int TWO_DAT_TAG = 1000 * 60 * 60 * 48;

    /**
     * 取得 HH:mm 格式的时间字符串
     */
    public static String getTimeStr(int hour,int minute){
      StringBuilder sb = new StringBuilder();
      // Each part gets a leading zero only below 10, so 9 and 5 give "09:05", while larger values
      // are written as they are.
      if(hour < 10){
        sb.append("0");
      }
      sb.append(hour);
      sb.append(":");
      if(minute < 10){
        sb.append("0");
      }
      sb.append(minute);
      return sb.toString();
    }

    /**
     * 距下一次开始时间的毫秒数，按明天的该时刻计算；
     * 测试环境下按今天的该时刻计算
     *
     * @param nextHour   下一次开始的小时
     * @param nextMinute 下一次开始的分钟
     */
    public static long getTimeDiff(int nextHour, int nextMinute) {
        if (isTestEnvironment()) {
            return getTimeDiffForToday(nextHour, nextMinute);
        } else {
            // Always counts toward tomorrow and ignores seconds: at 14:30 with a target of 08:00,
            // the minute borrow gives diffHour 8+24-14-1 = 17 and diffMinute 60-30 = 30, so 1050
            // minutes or 63,000,000 ms.
            Calendar nowCal = Calendar.getInstance();
            int currentHour = nowCal.get(Calendar.HOUR_OF_DAY);
            int currentMinute = nowCal.get(Calendar.MINUTE);
            int diffHour = 0;
            int diffMinute = 0;

            if (currentMinute > nextMinute) {
                diffHour = nextHour + 24 - currentHour - 1;
                diffMinute = nextMinute + 60 - currentMinute;
            } else {
                diffHour = nextHour + 24 - currentHour;
                diffMinute = nextMinute - currentMinute;
            }
            return (diffHour * 60 + diffMinute) * 1000 * 60;
        }
    }


    public static long getTimeDiffForToday(int nextHour, int nextMinute)  {

        Log.d("time-test", "getTimeDiffForToday today time");

        Calendar nowCal = Calendar.getInstance();
        int currentHour = nowCal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = nowCal.get(Calendar.MINUTE);
        int diffHour = 0;
        int diffMinute = 0;

        // Uses the same borrow as getTimeDiff without the extra day: at 14:30 with a target of
        // 16:10, diffHour is 16-14-1 = 1 and diffMinute is 10+60-30 = 40, giving 100 minutes.
        if (currentMinute > nextMinute) {
            diffHour = nextHour - currentHour - 1;
            diffMinute = nextMinute + 60 - currentMinute;
        } else {
            diffHour = nextHour - currentHour;
            diffMinute = nextMinute - currentMinute;
        }

        // The same hour with an earlier target minute also lands here, e.g. 16:30 toward 16:10
        // gives -1 and so the fixed delay.
        if (diffHour < 0) { // 今天时间已过，改成10分钟再来
            diffHour = 0;
            diffMinute = 10;
        }

        return (diffHour * 60 + diffMinute) * 1000 * 60;

    }


    private static boolean isTestEnvironment() {

        // Only whether this file exists is checked; its contents are not read.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/yiqizuoye_time.txt");
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * 获取凌晨0点时间，毫秒
     */
    public static long getEndTime() {
        Calendar now = Calendar.getInstance();

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // Counts the minutes left to midnight, then subtracts the seconds and milliseconds already
        // spent: at 22:15:30.500 that is 105 minutes, and 6,300,000 - 30,000 - 500 = 6,269,500 ms
        // is added to now.
        long sub = (24 - hour) * 60 - minute;
        long todayEndTime = sub * 60 * 1000 - now.get(Calendar.SECOND) * 1000L - now.get(Calendar.MILLISECOND);
        long endTime = now.getTimeInMillis() + todayEndTime;
        return endTime;
    }

    public static String getDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        int minute = ca.get(Calendar.MINUTE);//分
        int hour = ca.get(Calendar.HOUR);//小时
        int second = ca.get(Calendar.SECOND);//秒
        // Parts are appended with no separators or zero padding, with the month made 1-based and
        // the hour taken from the 12-hour field, so 5 Aug 2015 at 3:07:09 gives "201585379".
        String date = "" + year + (month + 1) + day + hour + minute + second;
        return date;
    }
    /**
     * [描述]:根据时间戳来判断消息显示今天，昨天，还是 yyyy-MM-dd
     */
    public static String getMsgDate(long date) {
        SimpleDateFormat sdf;

        // getEndTime minus two days is the start of yesterday, and minus one day the start of
        // today; anything from the start of today on, including later times, is labelled as today.
        if (date < getEndTime() - TWO_DAT_TAG) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (date < getEndTime() - DAT_TAG) {
            sdf = new SimpleDateFormat("昨天 HH:mm");
        } else {
            sdf = new SimpleDateFormat("今天 HH:mm");
        }
        return sdf.format(new Date(Long.parseLong(String.valueOf(date))));
    }

    public static String getMsgEndDate(long date) {
        SimpleDateFormat sdf;

        if (date < getEndTime() - TWO_DAT_TAG) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (date < getEndTime() - DAT_TAG) {
            sdf = new SimpleDateFormat("昨天 HH:mm");
        } else if (date < getEndTime()) {
            sdf = new SimpleDateFormat("今天 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return sdf.format(new Date(Long.parseLong(String.valueOf(date))));
    }


    public static String getDayDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(String.valueOf(date))));
    }

    public static String getMonthDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(Long.parseLong(String.valueOf(date))));
    }
    /**
     * [描述]:根据 yyyy-MM 格式获取上一个月时间，如： yyyy-MM
     */
    public static String getPrevMonthDate(String date) {
        //2015-08
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Only the first two parts are used; non-numeric parts make parseInt throw
        // NumberFormatException.
        String[] splits = date.split("-");
        if (splits.length > 1) {
            int year = Integer.parseInt(splits[0]);
            int month = Integer.parseInt(splits[1]);
            if (month == 1) {
                // year - 1 is evaluated as a number before the string is joined, so "2015-01"
                // gives "2014-12".
                return year - 1 + "-" + "12";
            }else {
                month--;
                // The decremented month is padded back to two digits, so "2015-10" gives
                // "2015-09".
                if (month < 10) {
                    return year + "-" + "0" + month;
                } else {
                    return year + "-" + month;
                }
            }
        }

        return "";
    }
    /**
     * [描述]:根据 yyyy-MM 格式获取下一个月时间，如： yyyy-MM
     */
    public static String getNextMonthDate(String date) {
        //2015-08
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] splits = date.split("-");
        if (splits.length > 1) {
            int year = Integer.parseInt(splits[0]);
            int month = Integer.parseInt(splits[1]);
            if (month == 12) {
                // year + 1 is added numerically first, so "2015-12" becomes "2016-01".
                return year + 1 + "-01";
            }else {
                month++;

                if (month < 10) {
                    return year + "-" + "0" + month;
                } else {
                    return year + "-" + month;
                }
            }
        }

        return "";
    }

    /**
     * [描述]:根据 yyyy-MM-dd 格式获取具体展示的月份和天，如： 09月12日
     */
    public static String getGrowthDay(String date) {
        //2015-08-12
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] splits = date.split("-");
        if (splits.length > 2) {

            // The month and day text is reused unchanged, so "2015-08-12" gives "08月12日", and any
            // further parts are ignored.
            return splits[1] + "月" + splits[2] + "日";
        }

        return "";
    }

}
