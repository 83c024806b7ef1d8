/*
 * Decides whether the Route class scan must run again, and records in private preferences when and
 * for which version code it last ran. preCompileIfNeed checks four conditions in order: no saved
 * time, an install time later than the saved time, a missing route-file flag, or a saved version
 * below the current one. Any of these runs preCompile and returns true. preCompile calls
 * RouterClassSearch.search(), which also refreshes the cache, then stores the current time and
 * version code.
 */
package com.dortevio.noahrouter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.util.AppVersion;
import com.dortevio.noahrouter.util.InstallUtil;

import java.util.Date;

/**
 * app升级后或新的安装包升级后,会再次编译一次
 */
public class RouterPreCompile {
    private static final String SP_NAME = "router_pre_compile";
    private static final String SP_SAVE_TIME = "save_time";
    private static final String SP_SAVE_APP_VERSION = "save_app_version";

    public static boolean preCompileIfNeed(Context context) {
        long saveTime = getSaveTime(context);
        long latestInstallTime = InstallUtil.getInstallTime(context);
        // Zero is the default when no time has ever been saved.
        if (saveTime == 0) {
            preCompile();
            return true;
        }

        Date saveDate = new Date(saveTime);
        Date latestDate = new Date(latestInstallTime);
        // Example: the scan was saved at 1000 ms and the app was installed at 2000 ms, so saveDate
        // is before latestDate and the scan reruns.
        if (saveDate.before(latestDate)) {
            preCompile();
            return true;
        }

        if (!RouterDataFile.isFileExist(context)) {
            preCompile();
            return true;
        }

        int nowVersion = AppVersion.getVersionCode(context);
        int saveVersion = getSaveAppVersion(context);
        // The saved version defaults to 0, so any positive version code forces a scan when none
        // was stored.
        if (saveVersion < nowVersion) {
            preCompile();
            return true;
        }

        Log.d(NoahRouter.TAG, "~~need not pre compile");
        return false;
    }

    public static void saveSaveTime() {
        SharedPreferences sp = getSharedPreference(NoahRouter.getContext());
        sp.edit().putLong(SP_SAVE_TIME, System.currentTimeMillis()).commit();
    }

    public static long getSaveTime(Context context) {
        return getSharedPreference(context).getLong(SP_SAVE_TIME, 0);
    }

    public static int getSaveAppVersion(Context context) {
        return getSharedPreference(context).getInt(SP_SAVE_APP_VERSION, 0);
    }

    public static void saveAppVersion(int vesrion) {
        SharedPreferences sp = getSharedPreference(NoahRouter.getContext());
        sp.edit().putInt(SP_SAVE_APP_VERSION, vesrion).commit();
    }

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Time and version are recorded only after search returns, so together they mark a finished
     * scan.
     */
    private static void preCompile() {
        RouterClassSearch.search();
        saveSaveTime();
        saveAppVersion(AppVersion.getVersionCode(NoahRouter.getContext()));
    }
}
