/*
 * Reports orientation three ways: from the resource configuration, from an Activity's requested
 * orientation, and from the real display size. It also maps configuration values to ActivityInfo
 * screen orientation constants.
 */
package com.dortevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class OrientationUtil {
    // 判断当前显示的屏幕是否为竖屏
    public static boolean isScreenPortrait(Context context) {
        return getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getConfigOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getActivityInfoOrientation(int orientation) {
        // Undefined and square configurations fall through to portrait, as does any unlisted
        // value.
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            case Configuration.ORIENTATION_SQUARE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getActivityOrientation(Context context) {
        // Null gives 0. An Activity gives its requested orientation as it is, which need not be
        // portrait or landscape. Other contexts are mapped from the configuration.
        if (context == null) return 0;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.getRequestedOrientation();
        }

        return getActivityInfoOrientation(getConfigOrientation(context));
    }

    // 判断当前显示的屏幕是否为竖屏
    public static boolean isPortrait(Context context) {
        WindowManager mwWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mwWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getRealMetrics(metrics);
        // Real metrics include the system bars, and a square display gives false.
        return metrics.widthPixels < metrics.heightPixels;
    }
}
