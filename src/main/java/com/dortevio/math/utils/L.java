/*
 * Thin wrappers over android.util.Log at debug and error levels, with a fixed default tag.
 */
package com.dortevio.math.utils;

import android.util.Log;

/**
 * Log helper of the teacher app.
 */
public class L {
    private static final String TAG = "NiceMath";

    public static void d(String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
