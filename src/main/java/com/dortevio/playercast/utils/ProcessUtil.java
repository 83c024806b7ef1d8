/*
 * Finds the current process name by matching this process's pid against the running app processes.
 */
package com.dortevio.playercast.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.dortevio.player.util.ApplicationGetter;

/**
 * 当前进程名
 */
public class ProcessUtil {

    public static String getProcessName() {
        Context context = ApplicationGetter.get();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the service or the list is unavailable or no entry has this pid, and gives
        // the application's default process name.
        return context.getApplicationInfo().processName;
    }
}
