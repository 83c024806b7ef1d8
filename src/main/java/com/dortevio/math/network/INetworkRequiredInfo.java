/*
 * Contract that supplies the app's version name and code, its Application context and whether it
 * runs in debug.
 */
package com.dortevio.math.network;

import android.app.Application;

public interface INetworkRequiredInfo {

    /**
     * 返回应用程序版本名称
     */
    String getAppVersionName();

    /**
     * 返回应用程序版本号
     */
    String getAppVersionCode();

    /**
     * 应用程式Context
     */
    Application getApplicationContext();

    /**
     * 是否debug环境
     */
    boolean isDebug();
}
