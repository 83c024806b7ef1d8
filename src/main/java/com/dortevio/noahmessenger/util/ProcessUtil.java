/*
 * Finds and caches the name of the current process. On API 28 and up it uses
 * Application.getProcessName. Otherwise it searches the running-process list for this pid, and
 * falls back to the package name. The first non-null answer is kept in a static field.
 */
package com.dortevio.noahmessenger.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Name of the process this code runs in.
 */
public class ProcessUtil {
    /**
     * Cached result. It stays null when no name was found, so the next call repeats the lookup.
     */
    private static String processName;

    public static String getProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null) {
            // Without an Application from ApplicationGetter, none of the fallbacks can run and the
            // result is null.
            Context context = ApplicationGetter.get();
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
                if (name == null) {
                    // Last fallback: the package name, which is also the default process name for
                    // an app.
                    name = context.getPackageName();
                }
            }
        }
        processName = name;
        return name;
    }
}
