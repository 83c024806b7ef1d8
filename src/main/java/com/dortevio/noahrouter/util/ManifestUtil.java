/*
 * Lists the Activity classes declared in the app's own manifest. PackageManager returns the
 * ActivityInfo entries under GET_ACTIVITIES, each name is loaded with Class.forName, and only
 * classes assignable to Activity are kept. An unknown package name or class is logged, and the
 * result is a partial or empty list rather than an exception.
 */
package com.dortevio.noahrouter.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * manifest 工具类
 */

public class ManifestUtil {
    private static final String TAG = ManifestUtil.class.getSimpleName();

    public static List<Class<? extends Activity>> getActivityClasses(Context context) {
        List<Class<? extends Activity>> returnClassList = new ArrayList<>();

        // 获取主包名
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        try {
            // 获取所有 activity的信息
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return returnClassList;
        }
        // activities is null when the package declares no Activity, and the method then returns an
        // empty list.
        if (packageInfo.activities != null) {
            for (ActivityInfo ai : packageInfo.activities) {
                try {
                    Class<Activity> activityClass = Activity.class;
                    // Class.forName also initializes the class, so each listed Activity's static
                    // initializers run here.
                    Class clazz = Class.forName(ai.name);
                    if (activityClass.isAssignableFrom(clazz)) {
                        returnClassList.add(clazz);
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "Class Not Found:" + ai.name);
                }
            }
        }

        return returnClassList;
    }

}
