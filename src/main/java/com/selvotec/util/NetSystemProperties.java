/*
 * Reads an Android system property through reflection, falling back to the given default.
 */
package com.selvotec.util;

import java.lang.reflect.Method;

/**
 * 读系统属性（android.os.SystemProperties 为隐藏接口，经反射调用）。读不到时返回默认值。
 */
public class NetSystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Throwable e) {
            return def;
        }
    }
}
