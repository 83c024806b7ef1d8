package com.dortevio.sync_task.util;

import java.lang.reflect.Method;

/**
 * 读系统属性（android.os.SystemProperties）
 */
public class SystemPropertiesUtil {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
