// Stand-in for VMTools (com.vmloft.develop.library.tools.utils.VMDate, a small personal library served nowhere): time text.
package com.vmloft.develop.library.tools.utils;

import java.util.Locale;

public class VMDate {

    /** Milliseconds to "HH:mm:ss". */
    public static String toTimeString(long time) {
        long totalSeconds = Math.max(0, time) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }

    /** "HH:mm:ss" (or "mm:ss"; a fraction after '.' is ignored) to milliseconds; 0 when unreadable. */
    public static long fromTimeString(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        int dot = t.indexOf('.');
        if (dot >= 0) {
            t = t.substring(0, dot);
        }
        long seconds = 0;
        try {
            for (String part : t.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
