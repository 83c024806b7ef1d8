/*
 * Picks which installed app acts as the clock app and supplies its package name to the messenger
 * calls in this package.
 */
package com.dortevio.clocklib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortevio.noahmessenger.util.ApplicationGetter;

import java.util.ArrayList;
import java.util.List;

public class ClockInfo {


    private static String clockPackageName;

    public static final String TAG = "StudyPlan";

    private static boolean isToastError = false;

    public static boolean isIsToastError() {
        return isToastError;
    }

    public static String getClockPackageName() {
        // Resolved once and cached. The first candidate is kept if it is installed; otherwise the
        // second is stored without a check, so later calls skip the package scan.
        if (clockPackageName == null) {
            clockPackageName = "com.dortevio.studyplan.demo";
            if (isInstallApp(ApplicationGetter.get(), clockPackageName)) return clockPackageName;
            clockPackageName = "com.dortevio.dohomeworktogether";
        }
        return clockPackageName;
    }

    public static boolean isInstallApp(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package name; a null list gives false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pNameList=new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pNameList.add(pn);
            }
        }
        return pNameList.contains(pkgName);
    }
}
