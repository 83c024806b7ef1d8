/*
 * Reads the installed app's version code and name through PackageManager, falling back to 0 or ""
 * when the lookup fails. Installing an APK is handed to ucache's InstallUtil together with the
 * application context.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortevio.math.NiceMathApplication;

/**
 * Version of the installed app, and installing a downloaded APK (ucache's InstallUtil.installApk:
 * FileProvider authority "<package>.fileprovider").
 */
public class InstallUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 on, the long version code is read and cut down to an int; older platforms
        // read the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returning null here is what makes both getters return their fallback values.
            return null;
        }
    }

    public static void installApk(String apkPath) {
        // Supplies the application context itself, so callers need no context.
        com.dortevio.ucache.util.InstallUtil.installApk(NiceMathApplication.getContext(), apkPath);
    }
}
