package com.dortevio.baselib;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类：保存进程内的 Application 实例。
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }
}
