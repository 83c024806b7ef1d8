/*
 * Reports whether the Activity behind a Context is in multi-window mode.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dortevio.player.util.ContextUtil;

/**
 * 分屏判断
 */
public class SplitScreenUtil {

    /** context 背后的 Activity 是否处于分屏（多窗口）模式 */
    public static boolean isInMultiWindowMode(Context context) {
        // isInMultiWindowMode exists only from API 24 (N), so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // A context that resolves to no Activity also gives false.
        Activity activity = ContextUtil.getActivity(context);
        return activity != null && activity.isInMultiWindowMode();
    }
}
