/*
 * Turns epoch milliseconds into yyyy-MM-dd HH:mm:ss text in the device's default time zone, using
 * US digits.
 */
package cn.quavero.gtx.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the open-platform requests.
 */
public class TimeFormatUtil {

    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
