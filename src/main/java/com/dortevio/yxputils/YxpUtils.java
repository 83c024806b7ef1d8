/*
 * Keeps the Application that the yxp helpers use. init sets it; otherwise getApp fills it from
 * ApplicationGetter on each call while it is still null.
 */
package com.dortevio.yxputils;

import android.app.Application;

/**
 * 工具类的全局 Application。init 之前取当前进程的 Application。
 */
public class YxpUtils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            sApp = com.dortevio.sync_task.util.ApplicationGetter.get();
        }
        return sApp;
    }
}
