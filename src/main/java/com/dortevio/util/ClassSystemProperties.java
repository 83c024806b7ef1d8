package com.dortevio.util;

import java.lang.reflect.Method;

/**
 * Reads the hidden android.os.SystemProperties through reflection; the default comes back when
 * the class or the key is not there.
 */
public class ClassSystemProperties {
    private static Object invoke(String name, Class<?> type, String key, Object def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod(name, String.class, type);
            return m.invoke(null, key, def);
        } catch (Throwable e) {
            e.printStackTrace();
            return def;
        }
    }

    public static int getInt(String key, int def) {
        return (Integer) invoke("getInt", int.class, key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return (Boolean) invoke("getBoolean", boolean.class, key, def);
    }
}
