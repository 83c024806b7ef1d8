package com.dortevio.mistakenote.mvp.contract;

import android.util.Log;

/**
 * 题目详情模块的日志（tag 为 "DDebug"）。
 */
public class DDebug {
    private static final String TAG = "DDebug";

    public static void debugDebug(String msg) {
        // String.valueOf turns a null message into the text null, so Log never gets a null string.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debugWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void debugError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
