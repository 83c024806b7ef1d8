/*
 * Reads the current app's display label and versionName through the Application from
 * ApplicationGetter, returning an empty string whenever a step yields nothing.
 */
package com.dortevio.sync_task.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 当前应用的名称与版本
 */
public class AppUtil {

    /** 应用名称，取不到时为 "" */
    public static String getAppName() {
        Application app = ApplicationGetter.get();
        // With no Application there is no PackageManager to ask, so both methods fall back to an
        // empty string.
        if (app == null) {
            return "";
        }
        ApplicationInfo info = app.getApplicationInfo();
        CharSequence label = info.loadLabel(app.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** versionName，取不到时为 "" */
    public static String getAppVersionName() {
        Application app = ApplicationGetter.get();
        if (app == null) {
            return "";
        }
        try {
            // Flags 0 fetch only the basic package info, which is enough for versionName.
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
