package com.dortevio.noahmessenger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Install state of apps.
 */
public class InstallUtil {

    /**
     * Whether the package pkgName is installed.
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When this app was last installed or updated (ms), 0 when unknown.
     */
    public static long getInstallTime(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
