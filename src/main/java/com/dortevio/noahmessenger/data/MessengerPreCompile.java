/*
 * Decides whether the receiver scan must run again, and records when and for which app version it
 * last ran in its own SharedPreferences file. preCompileIfNeed checks four conditions in order,
 * and on the first one that holds it calls preCompile, which scans and then saves the current time
 * and version code.
 */
package com.dortevio.noahmessenger.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.util.AppVersion;
import com.dortevio.noahmessenger.util.ApplicationGetter;
import com.dortevio.noahmessenger.util.InstallUtil;

import java.util.Date;

public class MessengerPreCompile {

    private static final String SP_NAME = "messenger_pre_compile";

    private static final String SP_SAVE_TIME = "save_time";
    private static final String SP_SAVE_APP_VERSION = "save_app_version";
    /**
     * 如果需要, 先预编译
     */
    public static boolean preCompileIfNeed(Context context){

        // A stored time of 0 means no scan was ever recorded.
        long saveInstallTime = getSaveTime(context);
        long lastInstallTime = InstallUtil.getInstallTime(context);

        if(saveInstallTime == 0){
            preCompile();
            return true;
        }

        // Rescan when the app was installed after the last scan; a saved time of 1000 against an
        // InstallUtil time of 2000 triggers one.
        if(new Date(saveInstallTime).before(new Date(lastInstallTime))){
            preCompile();
            return true;
        }

        if(!MessengerDataFile.isFileExist()){
            preCompile();
            return true;
        }

        int nowVersion = AppVersion.getVersionCode(context);
        // A missing saved version reads as 0, so any positive version code triggers a scan; an
        // equal or higher saved version does not.
        if(getSaveAppVersion(context) < nowVersion){
            preCompile();
            return true;
        }
        Log.d(NoahMessenger.TAG,"~~need not pre compile");
        return false;
    }

    /**
     * 保存保存时间
     */
    public static void saveSaveTime(){
        SharedPreferences sp = getSharedPreference(ApplicationGetter.get());
        sp.edit().putLong(SP_SAVE_TIME,System.currentTimeMillis()).commit();
    }

    /**
     * 获取保存时间
     * @param context
     * @return
     */
    public static long getSaveTime(Context context){
        return getSharedPreference(context).getLong(SP_SAVE_TIME,0);
    }

    /**
     * 保存软件版本
     * @param version
     */
    public static void saveAppVersion(int version){
        SharedPreferences sp = getSharedPreference(ApplicationGetter.get());
        sp.edit().putInt(SP_SAVE_APP_VERSION,version).commit();
    }

    /**
     * 获取保存软件版本
     * @param context
     * @return
     */
    public static int getSaveAppVersion(Context context){
        return getSharedPreference(context).getInt(SP_SAVE_APP_VERSION,0);
    }

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    private static void preCompile(){
        // Time and version are saved after the scan so the next check sees this run as current.
        MessengerClassSearch.search();
        saveSaveTime();
        saveAppVersion(AppVersion.getVersionCode(ApplicationGetter.get()));
    }
}
