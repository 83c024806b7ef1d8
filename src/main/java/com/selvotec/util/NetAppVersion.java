/*
 * Reads version name and code through the package manager, using the context from NetAppGetter.
 * The current app's values are cached in static fields on first use, while other packages are
 * looked up again on every call.
 */
package com.selvotec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @Desc App的版本信息
 */
public class NetAppVersion {
    private static String versionName;
    private static int versionCode;

    public static int getVersionCode() {
        initIfNeed();
        return versionCode;
    }

    public static String getVersionName() {
        initIfNeed();
        return versionName;
    }

    public static int getVersionCode(String packageName) {
        final PackageInfo packInfo = getPackageInfo(packageName);
        // An unknown package gives -1 here and an empty string from getVersionName.
        if (packInfo == null) return -1;
        return packInfo.versionCode;
    }

    public static String getVersionName(String packageName) {
        PackageInfo packInfo = getPackageInfo(packageName);
        if (packInfo == null) return "";
        return packInfo.versionName;
    }

    private static void initIfNeed() {
        // versionName doubles as the loaded flag. If loading fails it stays null, so the next call
        // retries.
        if (versionName != null)
            return;

        try {
            final Context context = NetAppGetter.get();
            final PackageInfo packInfo = getPackageInfo(context.getPackageName());
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static PackageInfo getPackageInfo(String packageName) {
        final Context context = NetAppGetter.get();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks only for basic package fields. A missing package is printed and null is
            // returned.
            packInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }
}
