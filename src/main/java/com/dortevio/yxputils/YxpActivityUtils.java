package com.dortevio.yxputils;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * * 功 能: 获取Activity
 */
public class YxpActivityUtils {

    /**
     * Return the name of launcher activity.
     *
     * @return the name of launcher activity
     */
    public static String getLauncherActivity() {
        return getLauncherActivity(YxpUtils.getApp().getPackageName());
    }

    /**
     * Return the name of launcher activity.
     *
     * @param pkg The name of the package.
     * @return the name of launcher activity
     */
    public static String getLauncherActivity(final String pkg) {
        // A pkg rejected by YxpUtilsBridge.isSpace returns "" without querying the package
        // manager.
        if (YxpUtilsBridge.isSpace(pkg)) return "";
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        List<ResolveInfo> info = YxpUtils.getApp()
                .getPackageManager()
                .queryIntentActivities(intent, 0);
        // Returns "" when the package has no launcher activity; if it has several, the first one
        // the package manager returns is used.
        if (info == null || info.size() == 0) return "";
        return info.get(0).activityInfo.name;
    }
}
