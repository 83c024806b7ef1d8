/*
 * Finds the name of the current process, using the application that YxpUtils.getApp supplies.
 */
package com.dortevio.yxputils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * 进程信息。
 */
public class YxpProcessUtils {

    /**
     * 当前进程名，查不到时为包名。
     */
    public static String getCurrentProcessName() {
        Application app = YxpUtils.getApp();
        // API 28 added Application.getProcessName, which needs no system service.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Earlier releases look up this pid in the running-process list; a null manager or list,
        // or no match, falls back to the package name.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return app.getPackageName();
    }
}
