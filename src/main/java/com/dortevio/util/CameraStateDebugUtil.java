/*
 * Records the last camera open and close state for each component in the private camerastate
 * preferences, with each value stamped with the current time.
 */
package com.dortevio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraStateDebugUtil {

    public static void saveOpenCameraState(Context context, String componentName, String state) {
        SharedPreferences sp = context.getSharedPreferences("camerastate", Context.MODE_PRIVATE);
        // commit writes synchronously; the key is componentName plus -open, so each call replaces
        // that component's previous entry.
        sp.edit().putString(componentName + "-open", state + ",time=" + longToDate(System.currentTimeMillis())).commit();
    }

    public static void saveCloseCameraState(Context context, String componentName, String state) {
        SharedPreferences sp = context.getSharedPreferences("camerastate", Context.MODE_PRIVATE);
        sp.edit().putString(componentName + "-close", state + ",time=" + longToDate(System.currentTimeMillis())).commit();
    }

    public static void printfCameraStateMsg(Context context) {
    }

    public static String longToDate(long date) {
        Date date2 = new Date(date);
        // The pattern gives millisecond precision in the device's default time zone, and a new
        // formatter is built on each call.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sd.format(date2);
    }
}
