/*
 * Static helpers that parse date strings, count whole days until a date, and format millisecond
 * timestamps.
 */
package com.dortevio.base_lib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 将输入的字符串，转换为Data 、
     * @param dateStr 输入的日期字符串
     * @param dateFormatStr  输入的日期格式
     * @return 输出得到的Date ,转换失败会返回null
     */
    public static Date formatStringToDate(String dateStr, String dateFormatStr) {
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(dateFormatStr)) {
            return null;
        }

        // The parser uses the default locale; a string that does not match the pattern gives null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date date = null;
        try {

            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException ex) {
            date = null;
        }
        return date;
    }

    /**
     * 相差的天数 向下取整
     *
     * @param appointDate
     * @return 如果时间已经过去了 就返回-1
     */
    public static long calculateDayRemaining(Date appointDate) {
        // A null date returns 0, the same result as a date less than one day ahead.
        if (appointDate == null) {
            return 0;
        }

        long appointTime = appointDate.getTime();
        long currentTime = new Date().getTime();

        if (appointTime >= currentTime) {
            long len = appointTime - currentTime;
            // Integer division drops the remainder: a date 36 hours ahead gives 129600000 ms,
            // which is 1 day.
            len = len / 1000 / 60 / 60 / 24;
            return len;
        }
        return -1;
    }

    /**
     * 格式化日期，
     * @param timeStamp 传入毫秒数
     * @param dateFormatSt 时间格式
     * xxxx-xx-xx xx:xx:xx
     * @return
     */
    public static String formatDateTimeInMillis(long timeStamp, String dateFormatSt) {
        // Any pattern other than exactly yyyy-MM-dd, yyyy/MM/dd for example, falls back to the
        // full date-time format.
        String format = "yyyy-MM-dd HH:mm:ss";
        // 仅支持 yyyy-MM-dd，其余格式一律使用默认格式
        if (dateFormatSt.equals("yyyy-MM-dd")) {
            format = dateFormatSt;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

        return sdf.format(timeStamp);
    }
}
