/*
 * Converts epoch timestamps into formatted dates, clock times and relative labels, parses date,
 * minute and second strings, and renders second or millisecond counts as durations. Units differ
 * between methods: some take epoch seconds and scale by 1000, others take milliseconds directly,
 * so a caller must match the unit each one expects. The display methods share one flow: the input
 * is scaled to milliseconds, getBeforeOrAfterDays gives the whole-day distance from today, and
 * that count picks the label or pattern. getDayOfCurrentWeek does the same kind of
 * midnight-truncated comparison for weekdays and feeds getWeekOrDate. Everything uses the default
 * time zone, and the only shared mutable state is the static formatters.
 */
package com.dortevio.math.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and no instance state exists; most methods build their own Calendar or
 * SimpleDateFormat per call, while getHomeDisplayTime and updateStopShareTime use the static
 * formatters declared below.
 */
public class TimeUtils {

    /***
     * 周从周一开始到周日
     *
     * @param timeInMillis
     * @return 1代表星期一，7代表星期天，不在本周内返回-1
     */
    public static int getDayOfCurrentWeek(long timeInMillis) {
        // Both calendars are truncated to local midnight so the comparisons below work on whole
        // days. The result covers only Monday of this week through today, so tomorrow or a later
        // day this week yields -1, the same as any day in another week.
        int ret = -1;
        Calendar calData = Calendar.getInstance();
        calData.setTime(new Date(timeInMillis));

        calData.set(Calendar.HOUR_OF_DAY, 0);
        calData.set(Calendar.MINUTE, 0);
        calData.set(Calendar.SECOND, 0);
        calData.set(Calendar.MILLISECOND, 0);

        Calendar calCurrent = Calendar.getInstance();
        calCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calCurrent.set(Calendar.MINUTE, 0);
        calCurrent.set(Calendar.SECOND, 0);
        calCurrent.set(Calendar.MILLISECOND, 0);

        if (calData.after(calCurrent)) {
            return ret;
        }

        // Calendar numbers SUNDAY as 1 and SATURDAY as 7; this switch remaps today to a
        // Monday-first scale where Monday is 1 and Sunday becomes 7.
        int dayOfWeek = calCurrent.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
        }

        // Steps back from today to Monday of the current week: on a Wednesday dayOfWeek is 3, so 1
        // - 3 = -2 days are added; on a Monday no shift is needed.
        Calendar monDateCal = (Calendar) calCurrent.clone();
        if (dayOfWeek > 1) {
            monDateCal.add(Calendar.DATE, 1 - dayOfWeek);
        }

        if (calData.before(monDateCal)) {
            return ret;
        }

        // The timestamp is now known to lie between Monday and today, so its own weekday is
        // remapped the same way and returned.
        dayOfWeek = calData.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
        }
        ret = dayOfWeek;

        return ret;
    }

    public static long stringToTime(String toDate) {
        // The calendar is created before parsing, so when the text does not match yyyy-MM-dd the
        // stack trace is printed and the current instant is returned instead of the parsed local
        // midnight.
        Calendar mCalendar = null;
        try {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(mFormat.parse(toDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mCalendar.getTimeInMillis();
    }

    /**
     * 检查时间相差是否不足1分钟
     *
     * @param timeBefore
     * @param timeNow
     * @return
     */
    public static boolean isLessOneMinutes(long timeBefore, long timeNow) {
        // Both arguments are compared as seconds, and the sign of the difference is ignored, so
        // the order of the two values does not matter.
        return Math.abs(timeNow - timeBefore) < 60;
    }

    /**
     * 是否超过一小时
     *
     * @param time
     * @return
     */
    public static boolean isOverOneHour(long time) {
        // time is in epoch seconds; the current milliseconds are divided down to seconds before
        // subtracting, and a gap of exactly 3600 seconds still counts as not over.
        return (System.currentTimeMillis() / 1000 - time) > 3600;
    }

    /**
     * 是否是今天
     *
     * @param timeNow
     * @return
     */
    public static boolean isToday(long timeNow) {
        // The current time is passed in milliseconds while timeNow goes through getYYYYMMDD, which
        // expects seconds; both become yyyy-MM-dd strings in the default time zone before the
        // equality check.
        String current = getDate(System.currentTimeMillis(), FORMAT_YYYY_MM_DD);
        String date = getYYYYMMDD(timeNow);
        return current.equals(date);
    }

    public static boolean isOverNow(long t) {
        // t is epoch seconds; true only when it lies strictly after the current moment.
        return t * 1000 > System.currentTimeMillis();
    }

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YYYY_MM_SPRIT = "yyyy/MM";
    public static final String FORMAT_MM_DD = "MM-dd";
    public static final String FORMAT_MM_DD_HH_MM = "MM-dd HH:mm";
    public static final String FORMAT_MM_DD_HH_MM_LONG_STRING = "MM/dd HH:mm";
    public static final String FORMAT_YYYY_MM_DD_SPRIT = "yyyy/MM/dd";
    public static final String FORMAT_HH_MM = "HH:mm";
    public static final String FORMAT_HH = "HH";
    public static final String FORMAT_HH_MM_SS = "HH:mm:ss";
    public static final String FORMAT_MM = "mm";
    public static final String FORMAT_SS = "ss";
    public static final String FORMAT_YYYY_M_D_HH_MM = "yyyy/M/d HH:mm";
    public static final String FORMAT_YYYY_MM_DD_CHINESE = "MM月dd日";
    public static final String FORMAT_YYYY_MM_DD_ALL = "yyyy年MM月dd日";
    public static final String FORMAT_YYYY_MM_DD_ALL_HH_MM = "yyyy年MM月dd日 HH:mm";

    /**
     * Twelve numerals in order, with index 0 holding one and index 11 holding twelve.
     */
    public static final String[] NUMBER_CHARTER = {"一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十", "十一", "十二"};
    /**
     * Durations in milliseconds; the long literal makes every product below long arithmetic.
     */
    private static final long ONE_MINUTE = 60 * 1000l;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long TWO_DAY = 2 * ONE_DAY;
    private static final int ONE_DAY_TIME_HOURS = 24;
    /**
     * Reassigned by updateStopShareTime on each call and then used to format its result; no other
     * method reads it.
     */
    private static SimpleDateFormat DATA_FORMAT_TIME_STOP_SHARE;
    private static final String MONTH_FORMAT = "yyyy年MM月";

    /**
     * Shared yyyy-MM-dd formatter that getHomeDisplayTime uses for dates outside its day labels.
     */
    private static final SimpleDateFormat dateFormater = new SimpleDateFormat(FORMAT_YYYY_MM_DD);

    public static final SimpleDateFormat slashDateFormater = new SimpleDateFormat(
            FORMAT_YYYY_MM_DD_SPRIT);

    // yyyy-MM-dd
    public static String getYYYYMMDD(long timeNow) {
        // Takes epoch seconds. Of these getters only getYYYYMMDD, getHHMM and getChatDate scale by
        // 1000; the rest pass their argument to getDate as milliseconds.
        return getDate(timeNow * 1000, FORMAT_YYYY_MM_DD);
    }

    // yyyy/MM/dd  HH:mm
    public static String getMyBreakRuletimer(long timeNow) {
        return getDate(timeNow, "yyyy/MM/dd  HH:mm");
    }

    // HH:mm
    public static String getHHMM(long timeNow) {
        return getDate(timeNow * 1000, FORMAT_HH_MM);
    }

    // yyyy
    public static String getYYYY(long timeNow) {
        return getDate(timeNow, "yyyy");
    }

    // MM/dd
    public static String getMD(long timeNow) {
        return getDate(timeNow, "MM/dd");
    }

    // 05月02日
    public static String getMDCN(long timeNow) {
        return getDate(timeNow, FORMAT_YYYY_MM_DD_CHINESE);
    }

    // 05-02
    public static String getMMdd(long timeNow) {
        return getDate(timeNow, FORMAT_MM_DD);
    }

    // 17:50
    public static String getHM(long timeNow) {
        return getDate(timeNow, FORMAT_HH_MM);
    }

    // yyyy-MM
    public static String getYYYYMM(long timeNow) {
        return getDate(timeNow, "yyyy-MM");
    }

    // yyyy年MM月
    public static String getYYYYMMCN(long timeNow) {
        return getDate(timeNow, MONTH_FORMAT);
    }

    // yyyy年MM月dd日 HH:mm
    public static String getYYYYMMDDCNHM(long timeNow) {
        return getDate(timeNow, FORMAT_YYYY_MM_DD_ALL_HH_MM);
    }

    public static String getYYYYMMDDCN(long timeNow) {
        return getDate(timeNow, FORMAT_YYYY_MM_DD_ALL);
    }

    // yyyy年
    public static String getYYYYCN(long timeNow) {
        return getDate(timeNow, "yyyy年");
    }

    // yyyy-MM-dd
    public static String getChatDate(int timeNow) {
        // Multiplying the int seconds by 1000L widens the product to long before it could overflow
        // int.
        return getDate(timeNow * 1000L, FORMAT_YYYY_MM_DD);
    }

    public static String getDate(long time, String formate) {
        // A new SimpleDateFormat is built per call with the default locale and time zone, so the
        // same instant can render differently on devices set to different zones.
        Date date = new Date(time);
        SimpleDateFormat simpleDate = new SimpleDateFormat(formate);
        String currentDate = simpleDate.format(date);
        return currentDate;
    }

    public static int getDateHH(long time) {
        // Formats only the 24-hour field and parses it back, so "09" becomes 9; time is in
        // milliseconds.
        return Integer.valueOf(getDate(time, TimeUtils.FORMAT_HH));
    }

    public static int getDatemm(long time) {
        return Integer.valueOf(getDate(time, TimeUtils.FORMAT_MM));
    }

    public static int getDateSS(long time) {
        return Integer.valueOf(getDate(time, TimeUtils.FORMAT_SS));
    }

    private static String getWeekOrDate(long time) {
        String weekStr = null;
        // time is in seconds; a -1 from getDayOfCurrentWeek matches no case, so days outside
        // Monday-to-today of this week leave the result null.
        int week = getDayOfCurrentWeek(time * 1000);
        switch (week) {
            case 1:
                weekStr = "星期一";
                break;
            case 2:
                weekStr = "星期二";
                break;
            case 3:
                weekStr = "星期三";
                break;
            case 4:
                weekStr = "星期四";
                break;
            case 5:
                weekStr = "星期五";
                break;
            case 6:
                weekStr = "星期六";
                break;
            case 7:
                weekStr = "星期天";
                break;
        }
        return weekStr;
    }

    public static String stringToString(String dateStr, String fromformatStr, String toFormatStr) {
        // Null or empty input gives an empty string, while text that does not match fromformatStr
        // gives null after the stack trace is printed.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        DateFormat dd = new SimpleDateFormat(fromformatStr);
        DateFormat d = new SimpleDateFormat(toFormatStr);
        String result = null;
        try {
            Date date = dd.parse(dateStr);
            result = d.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatTimeToStr(int value) {
        if (value < 0) {
            return "";
        }

        // Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives h
        // = 1, m = 2, sec = 5, so "01:02:05"; hours of 100 or more print all their digits.
        int h = value / 3600;
        int m = (value - (h * 3600)) / 60;
        int sec = value - (h * 3600) - (m * 60);
        String s = "";
        s += ((h >= 0 && h <= 9) ? ("0" + h) : (h + ""));
        s += (((m >= 0 && m <= 9) ? (":0" + m) : (":" + m)));
        s += (((sec >= 0 && sec <= 9) ? (":0" + sec) : (":" + sec)));
        return s;
    }

    public static String formatCountTime(long time) {
        if (time <= 0) {
            return "已超时";
        }
        // time is in milliseconds and both divisions are already integer ones; 125000 ms gives 2
        // minutes and 5 seconds, printed as 02 and 05 with their unit labels, and minutes are not
        // wrapped at 60.
        int minutes = (int) Math.floor((time / 1000 / 60));
        int seconds = (int) Math.floor((time / 1000 % 60));
        return (minutes < 10 ? ("0" + minutes) : minutes) + "分"
                + (seconds < 10 ? ("0" + seconds) : seconds) + "秒";
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative seconds show as all zeros.
        if (time <= 0) {
            return "00:00:00";
        } else {
            // Below one hour only minutes and seconds are filled in; 3725 seconds gives 62
            // minutes, so the other branch yields hour 1, minute 2, second 5 and "01:02:05".
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Once the hour count reaches 100 the text is capped at 99:59:59, which keeps
                // every field two digits wide.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads only 0 to 9; negative numbers and numbers from 10 up are returned as plain digits.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    public static String getDuration(int durationSeconds) {
        // Renders seconds as hours:minutes; leftover seconds only matter through the rounding step
        // below.
        int hours = durationSeconds / 3600;
        int leftSeconds = durationSeconds % 3600;
        int minutes = leftSeconds / 60;
        int seconds = leftSeconds % 60;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(addZeroPrefix(hours));
        sBuffer.append(":");
        // Rounds to the nearest minute: 5430 seconds gives 1 hour, 1830 left, 30 minutes and 30
        // seconds, so minutes becomes 31 and the result is "01:31".
        if (seconds >= 30)
            minutes++;
        sBuffer.append(addZeroPrefix(minutes));
        return sBuffer.toString();
    }

    public static String addZeroPrefix(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /*
     * 增加月份
     */
    public static long addMonth(long milliseconds, int value) {
        // Calendar.add keeps the day inside the target month, so adding one month to the 31st
        // lands on that month's last day.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(milliseconds);
        calendar.add(Calendar.MONTH, value);
        return calendar.getTimeInMillis();
    }

    /*
     * 增加天
     */
    public static long addDay(long milliseconds, int value) {
        // Adds whole 24-hour blocks of milliseconds without a calendar, so across a
        // daylight-saving change the local clock time of the result shifts by the offset.
        return milliseconds + 24L * 60 * 60 * 1000 * value;
    }

    /*
     * 判断俩个时间是否是同一天
     */
    public static boolean isSameDay(long day1Milliseconds, long day2Milliseconds) {
        // Identical instants return true at once; otherwise year, month and day of month are
        // compared in the default time zone, so instants a minute apart on either side of local
        // midnight are different days.
        if (day1Milliseconds == day2Milliseconds) {
            return true;
        }

        try {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(day1Milliseconds);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(day2Milliseconds);
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                    && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDisplayTime(long displayTime) {
        // Input is epoch seconds; values below 1 are treated as absent and yield an empty string,
        // as in the other display methods.
        if (displayTime < 1) {
            return "";
        }
        // Scaled to milliseconds for getBeforeOrAfterDays, which returns 0 for today, 1 for
        // yesterday and negative counts for future days.
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        long currTime = System.currentTimeMillis();
        // The earlier-year check runs first, so yesterday's timestamp that falls in last year
        // still shows the full yyyy-MM-dd date and not the yesterday label.
        if (isBeforeYears(time)) {
            ftime = getYYYYMMDD(displayTime);
        } else if (beforeOrAfterDays == 0) {
            // Elapsed seconds within today: 1800 gives 30 minutes ago, 60 or less gives the
            // just-now label (also for a later time today, where duration is negative), and an
            // hour or more shows the today label with HH:mm.
            long duration = (currTime - time) / 1000;// 秒
            if (duration <= 60) {
                ftime = "刚刚";
            } else if (duration < 3600) {
                ftime = ((int) (duration / 60)) + "分钟前";
            } else {
                ftime = "今天 " + TimeUtils.getHHMM(displayTime);
            }
        } else if (beforeOrAfterDays == 1) {
            ftime = "昨天" + TimeUtils.getHHMM(displayTime);
        } else {
            // Two or more days back in the current year, and any future day, fall through to
            // MM-dd.
            ftime = getMMdd(time);
        }
        return ftime;
    }

    /**
     * 显示为刚刚、X分钟前、今天 HH:mm 或 1~3天前
     */
    public static String getCarlooperDisplayTime(long displayTime) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        long currTime = System.currentTimeMillis();
        // Same labels for today as getDisplayTime, but with no year check; any count other than 0,
        // 1 or 2, including future days and gaps beyond three days, ends in the three-days label.
        if (beforeOrAfterDays == 0) {
            long duration = (currTime - time) / 1000;// 秒
            if (duration <= 60) {
                ftime = "刚刚";
            } else if (duration < 3600) {
                ftime = ((int) (duration / 60)) + "分钟前";
            } else {
                ftime = "今天 " + TimeUtils.getHHMM(displayTime);
            }
        } else if (beforeOrAfterDays == 1) {
            ftime = "1天前";
        } else if (beforeOrAfterDays == 2) {
            ftime = "2天前";
        } else {
            ftime = "3天前";
        }
        return ftime;
    }

    /**
     * 显示为今天、昨天、前天、X天前或 MM-dd
     */
    public static String getHomeCarDisplayTime(long displayTime) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        // Past days 3 to 9 are shown as a day count; 10 or more days back and any future day fall
        // to MM-dd from the millisecond value.
        if (beforeOrAfterDays == 0) {
            ftime = "今天";
        } else if (beforeOrAfterDays == 1) {
            ftime = "昨天";
        } else if (beforeOrAfterDays == 2) {
            ftime = "前天";
        } else if (beforeOrAfterDays > 2 && beforeOrAfterDays < 10) {
            ftime = beforeOrAfterDays + "天前";
        } else {
            ftime = getDate(time, FORMAT_MM_DD);
        }
        return ftime;
    }

    public static String getHomeDisplayTime(long displayTime) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        // Today appends HH:mm from the seconds value; the day-count label covers 3 to 7 days back.
        // Older or future dates use the shared formatter, which accepts the long millisecond value
        // because DateFormat formats any Number as epoch milliseconds.
        if (beforeOrAfterDays == 0) {
            ftime = "今天 ";
            ftime += TimeUtils.getHHMM(displayTime);
        } else if (beforeOrAfterDays == 1) {
            ftime = "昨天";
        } else if (beforeOrAfterDays == 2) {
            ftime = "前天";
        } else if (beforeOrAfterDays > 2 && beforeOrAfterDays <= 7) {
            ftime = beforeOrAfterDays + "天前";
        } else {
            ftime = dateFormater.format(time);
        }

        return ftime;
    }

    public static String getTrackListPlaceDisplayTime(long displayTime) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        // Today shows only HH:mm; any other day, past or future, shows month, day and time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
        String ftime = "";
        if (beforeOrAfterDays == 0) {
            ftime += TimeUtils.getHHMM(displayTime);
        } else {
            ftime = simpleDateFormat.format(time);
        }
        return ftime;
    }

    public static String getTrackListDisplayTime(long displayTime,
                                                 SimpleDateFormat simpleDateFormat) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        if (beforeOrAfterDays == 0) {
            ftime = "今天";
        } else if (beforeOrAfterDays == 1) {
            ftime = "昨天";
        } else {
            // The caller's formatter is used for every day other than today and yesterday.
            ftime = simpleDateFormat.format(time);
        }
        return ftime;
    }

    public static String getHomeDisplayTime(long displayTime, SimpleDateFormat simpleDateFormat) {
        if (displayTime < 1) {
            return "";
        }
        long time = displayTime * 1000;
        int beforeOrAfterDays = getBeforeOrAfterDays(time);
        String ftime;
        // Same day buckets as the one-argument getHomeDisplayTime, but dates outside them use the
        // caller's formatter instead of the shared one.
        if (beforeOrAfterDays == 0) {
            ftime = "今天 ";
            ftime += TimeUtils.getHHMM(displayTime);
        } else if (beforeOrAfterDays == 1) {
            ftime = "昨天";
        } else if (beforeOrAfterDays == 2) {
            ftime = "前天";
        } else if (beforeOrAfterDays > 2 && beforeOrAfterDays <= 7) {
            ftime = beforeOrAfterDays + "天前";
        } else {
            ftime = simpleDateFormat.format(time);
        }

        return ftime;
    }

    public static int getBeforeOrAfterDays(long timeInMillis) {
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTimeInMillis(timeInMillis);
        // Both calendars are set to local midnight so their difference is a whole number of days
        // apart from daylight-saving shifts.
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // Positive means past: yesterday gives 1 and tomorrow -1. Rounding absorbs 23- or 25-hour
        // days, since 23 / 24 = 0.96 rounds to 1.
        return (int) Math.round((todayCalendar.getTimeInMillis() - dayCalendar.getTimeInMillis()) / (1000.0 * 3600 * 24));
    }

    public static int getBeforeorAfterMonth(long timeInMillis) {
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTimeInMillis(timeInMillis);

        Calendar todayCalendar = Calendar.getInstance();
        // Within the current year the month difference is returned as target minus now, so two
        // months ago gives -2; across years only the year difference is returned, so any month of
        // last year gives -1.
        if ((dayCalendar.get(Calendar.YEAR) - todayCalendar.get(Calendar.YEAR)) == 0) {
            return dayCalendar.get(Calendar.MONTH) - todayCalendar.get(Calendar.MONTH);
        } else {
            return dayCalendar.get(Calendar.YEAR) - todayCalendar.get(Calendar.YEAR);
        }
    }

    public static boolean isBeforeYears(long timeInMillis) {
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTimeInMillis(timeInMillis);

        Calendar todayCalendar = Calendar.getInstance();

        // True only when the target's calendar year is earlier than the current year; future years
        // give false.
        return ((todayCalendar.get(Calendar.YEAR) - dayCalendar.get(Calendar.YEAR)) > 0);
    }

    /**
     * 时长转为X小时X分钟，不足1分钟按1分钟
     *
     * @param durationSeconds
     * @return
     */
    public static String getDurationHHMM(int durationSeconds) {
        // Seconds are split into whole hours and minutes and leftover seconds are dropped: 3630
        // gives only the hours part, and 45 gets the one-minute fallback since hours and minutes
        // are both 0.
        int hours = durationSeconds / 3600;
        int leftSeconds = durationSeconds % 3600;
        int minutes = leftSeconds / 60;
        int i = leftSeconds % 60;
        StringBuffer sBuffer = new StringBuffer();
        if (hours > 0) {
            sBuffer.append(hours + "小时");
        }
        if (minutes > 0) {
            sBuffer.append(minutes + "分钟");
        } else if (hours == 0) {
            sBuffer.append("1分钟");
        }

        return sBuffer.toString();
    }

    // 停止分享时间更新
    public static String updateStopShareTime(int intervalTime) {
        // intervalTime is in seconds. The end time is predicted as current hour plus selected
        // hours and current minute plus selected minutes, with minutes past 60 carried into the
        // hour by timeDataMM / 60.
        int selectTimeHH = intervalTime / 3600;// XX小时
        int selectTimeMM = (intervalTime / 60) % 60;// XX分钟
        int timeDataHH = getDateHH(System.currentTimeMillis()) + selectTimeHH;// 当前时间+选择时间小时
        int timeDataMM = getDatemm(System.currentTimeMillis()) + selectTimeMM;// 当前时间+选择时间分钟
        // The carried hour total picks the pattern: below 24 is today, 48 or more shows month and
        // day, anything between is tomorrow. At 22:40 with 5400 seconds, HH 1 and MM 30 give 23
        // and 70, so 23 + 1 = 24 selects tomorrow and the end prints as 00:10.
        if (timeDataHH + (timeDataMM / 60) < ONE_DAY_TIME_HOURS) {// 一天的范围
            DATA_FORMAT_TIME_STOP_SHARE = new SimpleDateFormat("HH:mm  停止",
                    Locale.getDefault());
        } else if (timeDataHH + (timeDataMM / 60) >= (2 * ONE_DAY_TIME_HOURS)) {// 超出2天的范围
            DATA_FORMAT_TIME_STOP_SHARE = new SimpleDateFormat("MM月dd日 HH:mm  停止",
                    Locale.getDefault());
        } else {// 2天的范围
            DATA_FORMAT_TIME_STOP_SHARE = new SimpleDateFormat("明天 HH:mm  停止",
                    Locale.getDefault());
        }
        // The printed time comes from now plus the interval; the pattern chosen above decides only
        // the prefix and whether month and day appear.
        return DATA_FORMAT_TIME_STOP_SHARE.format(new Date(
                new Date().getTime() + (intervalTime * 1000)));
    }

    /**
     * 歌曲播放时间
     *
     * @param time
     * @return
     */
    public static String getMusicPlayTime(long time) {
        // time is in seconds; minutes are not wrapped into hours, so 3725 gives "62:05".
        long second = time % 60;
        long minute = time / 60;
        String str = String.format("%02d", minute) + ":"
                + String.format("%02d", second);
        return str;
    }

    public static long getMusicTime(String str) {
        if (TextUtils.isEmpty(str))
            return 0;
        // Parses minutes:seconds back to seconds, so "3:15" gives 195. If the seconds part is
        // missing or not a number, the exception is swallowed and the minutes already added stay,
        // so "4" gives 240; a bad minutes part gives 0.
        String[] s = str.split(":");
        long time = 0;
        try {
            time += Long.valueOf(s[0]) * 60;
            time += Long.valueOf(s[1]);
        } catch (Exception e) {
            // 格式不对时返回已解析的部分
        }
        return time;
    }

    /**
     * 秒数转为分钟、小时或天数
     *
     * @param displayTime
     * @return
     */
    public static String getNaviDisplayTime(double displayTime) {
        // Values under 1 second return an empty string.
        if (displayTime < 1) {
            return "";
        }
        String ftime;
        DecimalFormat mDecimalFormat = new DecimalFormat("0.0");

        if (displayTime <= 0) {
            ftime = "0分钟";
        } else if (displayTime < 60) {// 1分钟以内
            ftime = "1分钟";
        } else if (displayTime <= 60 * 5 * 18) {// 90分钟以内
            String min;
            if (displayTime % 60 > 0) {
                min = String.valueOf(((int) (displayTime / 60) + 1));
            } else {
                min = new DecimalFormat("0").format((displayTime / 60));
            }
            ftime = min + "分钟";
        } else if (displayTime <= 3600 * 5 * 18) {// 90小时以内
            String hour = mDecimalFormat.format((displayTime / 3600));
            ftime = hour + "小时";
        } else if (displayTime <= (365 * 24 * 3600)) {// 365天
            String day = mDecimalFormat.format((displayTime / (24 * 3600)));
            ftime = day + "天";
        } else {
            ftime = "365天";
        }

        return ftime;
    }

    /**
     * 路线规划,预计时间,单位自然天数,小时,分钟
     *
     * @param duration 单位秒
     * @return
     */
    public static String getRoutePlanTime(int duration) {
        if (duration < 1) {
            return "";
        }
        String ftime;
        // At one day or more only days and whole hours are shown: 90061 gives 1 day with 3661
        // left, so 1 hour; minutes are dropped, and a zero hour part leaves days alone.
        if (duration >= 24 * 3600) {
            int days = duration / (24 * 3600);
            int leftSeconds = duration % (24 * 3600);
            int hours = leftSeconds / 3600;
            if (leftSeconds == 0 || hours == 0) {
                ftime = String.format("%d天", days);
            } else {
                ftime = String.format("%1$d天%2$d小时", days, hours);
            }
        } else if (duration >= 60 * 60) {
            // Between one hour and one day, hours and minutes are shown; 3659 leaves 59 seconds, 0
            // minutes, so it reads as 1 hour only.
            int hours = duration / 3600;
            int leftSeconds = duration % 3600;
            int minutes = leftSeconds / 60;
            if (leftSeconds == 0 || minutes == 0) {
                ftime = String.format("%d小时", hours);
            } else {
                ftime = String.format("%1$d小时%2$d分钟", hours, minutes);
            }
        } else {
            // Under an hour the whole minutes are shown, with anything below 60 seconds raised to
            // 1 minute.
            int minutes = duration / 60;
            if (minutes == 0)
                minutes++;
            ftime = String.format("%d分钟", minutes);
        }

        return ftime;
    }

    private static String formatTime(Long ms) {
        // Breaks milliseconds into days, hours and minutes using Integer unit sizes promoted to
        // long; only nonzero parts are appended, so 90061000 gives 1 day 1 hour 1 minute and
        // anything under a minute gives an empty string.
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分钟");
        }
        return sb.toString();
    }

    /**
     * 获取年
     */
    public static int getYear(String date) {
        // Expects a dash-separated yyyy-MM-dd string; splitting yields year, month and day at
        // indexes 0 to 2.
        return Integer.parseInt(date.split("-")[0]);
    }

    /**
     * 获取月
     */
    public static int getMonth(String date) {
        return Integer.parseInt(date.split("-")[1]);
    }

    /**
     * 获取日
     */
    public static int getDay(String date) {
        // A value with fewer than two dashes throws ArrayIndexOutOfBoundsException here, and a
        // non-numeric part throws NumberFormatException in all three getters.
        return Integer.parseInt(date.split("-")[2]);
    }

    /**
     * 获取当前月份，格式：yyyy年MM月
     * 
     * @return String 当前月份
     */
    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Locale.CHINA fixes the formatting locale, while the current month itself comes from the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(MONTH_FORMAT, Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 返回最近12个月的月份
     * 
     * @return List<String> 月份
     */
    public static List<String> getLast12Months() {
        // Starts at the current month and steps back one month per pass, so index 0 is this month
        // and index 11 is eleven months ago; Calendar.add clamps the day of month, so each step
        // still moves exactly one month.
        List<String> monthList = new ArrayList<>(12);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(MONTH_FORMAT, Locale.CHINA);
        for (int i = 0; i < 12; i++) {
            monthList.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        return monthList;
    }

    /**
     * 返回最近12个月的月份
     * 
     * @param isAsc 是否按时间升序排列
     * @return List<String> 月份
     */
    public static List<String> getLast12Months(boolean isAsc) {
        List<String> monthList = getLast12Months();
        // Ascending order is built by copying the newest-first list in reverse; otherwise that
        // list is returned as is.
        if (isAsc) {
            List<String> ascList = new ArrayList<>();
            for (int i = monthList.size() - 1; i >= 0; i--) {
                ascList.add(monthList.get(i));
            }
            return ascList;
        } else {
            return monthList;
        }
    }
}
