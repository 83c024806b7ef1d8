/*
 * Wraps android.util.Log under tag LEM so every level prints only while the static debugMode flag
 * is true. It starts false, so nothing is logged until setDebugMode(true).
 */
package com.dortevio.arlib.utils;

import android.util.Log;

/**
 * 仅仅作为Log的封装，方便测试打印和适时屏蔽打印
 */
public class CFLog {
    private static final String TAG = "LEM";
    public static boolean debugMode = false;
    public static void setDebugMode(boolean isDebug){
        debugMode = isDebug;
    }

    public static void i(String msg) {
        if (!debugMode) {
            return;
        }
        Log.i(TAG,msg);
    }
    public static void d(String msg) {
        if (!debugMode) {
            return;
        }
        Log.d(TAG,msg);
    }
    public static void w(String msg) {
        if (!debugMode) {
            return;
        }
        Log.w(TAG,msg);
    }
    public static void e(String msg) {
        if (!debugMode) {
            return;
        }
        Log.e(TAG,msg);
    }
}
