/*
 * Sends messages to the Android log at VERBOSE level; String.valueOf makes a null message appear
 * as the text "null".
 */
package com.renvalix.log;

import android.util.Log;

/**
 * 调试日志（VERBOSE 级，tag 为 "DebugLog"）。
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
