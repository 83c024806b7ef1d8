/*
 * Reports whether any running process of this app has foreground importance, by scanning
 * ActivityManager's process list for a process name that starts with the package name.
 */
package com.dortevio.mistakenote.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用状态。
 */
public class CommonUtils {

    /**
     * 本应用是否在前台（有前台进程）。
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list gives false rather than an error.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // startsWith rather than equals, so secondary processes named like package:remote also
            // count.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName != null && info.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }
}
