/*
 * Holds the network framework's process-wide static settings: the application Context, a log
 * switch and tag, mutual-authentication data, and an output directory derived from the Context.
 * Each setter replaces a static field with no synchronization. getContext falls back lazily to
 * NetAppGetter, and getsDefaultOutDir builds on getContext.
 */
package com.selvotec;

import android.content.Context;
import android.os.Environment;

import com.selvotec.https.IHttpsData;
import com.selvotec.util.NetAppGetter;

import java.io.File;

/**
 * 网络调用框架的全局设置：Context、日志开关、双向认证数据、默认输出目录。
 */
public class NetCall {
    private static final String LOG_TAG = "NetCall";

    private static Context sContext;
    private static boolean sNeedLog;
    private static IHttpsData sHttpsAuthData;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not what gets stored.
        sContext = context.getApplicationContext();
    }

    /**
     * 未 init 时取当前进程的 Application。
     */
    public static Context getContext() {
        if (sContext == null) {
            // The result is cached, so later calls skip NetAppGetter; if it returns null, the
            // lookup is repeated on the next call.
            sContext = NetAppGetter.get();
        }
        return sContext;
    }

    public static void setNeedLog(boolean needLog) {
        sNeedLog = needLog;
    }

    public static boolean isNeedLog() {
        return sNeedLog;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static void setHttpsAuthData(IHttpsData httpsData) {
        sHttpsAuthData = httpsData;
    }

    public static IHttpsData getHttpsAuthData() {
        return sHttpsAuthData;
    }

    /**
     * 框架输出（日志、缓存）的根目录，以 "/" 结尾：应用的外部文件目录下的 netcall/。
     */
    public static String getsDefaultOutDir() {
        File dir = null;
        Context context = getContext();
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        // Without a Context, or with neither directory available, the path falls back to netcall/
        // under shared external storage.
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "netcall");
            return dir.getAbsolutePath() + "/";
        }
        return new File(dir, "netcall").getAbsolutePath() + "/";
    }
}
