/*
 * Builds and parses the {year, month, day} arrays that the calendar views use. Months are 1-based
 * here, shifted from Calendar's 0-based month.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import java.util.Calendar;

/**
 * 日历用的日期：以 {年, 月, 日} 数组表示，字符串形式为 "年.月.日"（如 2021.3.5）。
 */
public class CalendarUtil {

    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    public static String getDateStr(int[] date) {
        return date[0] + "." + date[1] + "." + date[2];
    }

    /**
     * "年.月" 或 "年.月.日" 转为数组（缺的部分为 1）。
     */
    public static int[] strToArray(String str) {
        // Parsing starts from {1970, 1, 1}. Null input returns it unchanged, parts that are
        // missing or not numeric keep the default, and parts beyond the third are ignored. For
        // example, "2021.x" gives {2021, 1, 1}.
        int[] result = {1970, 1, 1};
        if (str == null) {
            return result;
        }
        String[] parts = str.trim().split("\\.");
        for (int i = 0; i < parts.length && i < 3; i++) {
            try {
                result[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
