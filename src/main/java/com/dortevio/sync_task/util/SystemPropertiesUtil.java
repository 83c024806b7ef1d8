/*
 * Passes the key and the default straight to NetSystemProperties.get and returns its answer
 * unchanged.
 */
package com.dortevio.sync_task.util;

import com.selvotec.util.NetSystemProperties;

/**
 * 读系统属性（android.os.SystemProperties），读不到时返回默认值；由 com.selvotec.util.NetSystemProperties 读取
 */
public class SystemPropertiesUtil {

    public static String get(String key, String defaultValue) {
        return NetSystemProperties.get(key, defaultValue);
    }
}
