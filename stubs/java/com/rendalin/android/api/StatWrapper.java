/*
 * Stand-in for the maker's usage-statistics SDK (com.rendalin.android.api.StatWrapper), which no registry
 * serves. Events are only written to the log; nothing is sent.
 */
package com.rendalin.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatWrapper {
    private static final String TAG = "StatWrapper";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, int count, double value) {
        Log.d(TAG, "onEvent " + eventId + " " + map + " " + count + " " + value);
    }

    public static void onPlayResEvent(Context context, String resName, String resType, String resId, String source,
                                      long start, long end, long playTime, long duration) {
        Log.d(TAG, "onPlayResEvent " + resName + " " + resType + " " + resId + " " + source + " " + start + " " + end
                + " " + playTime + " " + duration);
    }
}
