/*
 * Gates every Android log call behind one static debug switch. Each level (verbose, debug, info,
 * warning, error) has two overloads: one takes a tag, and one uses this class's fully qualified
 * name as the tag. Every overload writes only when the switch is on and the message is non-empty.
 * The switch starts off, so nothing is logged until setIsDebug(true) is called.
 */
package com.dortevio.base_lib.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 功能:Log统一管理类
 *
 */
public class ULog {
    /**
     * Process-wide and shared by every caller. Any component that calls setIsDebug changes logging
     * for all the others.
     */
    private static boolean mIsDebug = false;

    /**
     * The fully qualified class name, including the package, used only by the untagged overloads.
     */
    private static final String TAG = ULog.class.getName();

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void v(String tag, String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.v(tag, info);
    }

    public static void v(String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.v(TAG, info);
    }

    public static void d(String tag, String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.d(tag, info);
    }

    public static void d(String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.d(TAG, info);
    }

    public static void i(String tag, String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.i(tag, info);
    }

    public static void i(String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.i(TAG, info);
    }

    public static void w(String tag, String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.w(tag, info);
    }

    public static void w(String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.w(TAG, info);
    }

    public static void e(String tag, String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.e(tag, info);
    }

    public static void e(String info) {
        if (mIsDebug && isVaildMsg(info))
            Log.e(TAG, info);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so those messages are dropped before
     * they reach Log.
     */
    private static boolean isVaildMsg(String info) {
        return !(TextUtils.isEmpty(info));
    }
}
