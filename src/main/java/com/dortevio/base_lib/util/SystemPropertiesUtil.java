/*
 * Reads system properties through reflection on android.os.SystemProperties, and reads the first
 * line of /system/.version. The static blocks run in source order: init loads the methods, then
 * getBoolean reads the landscape flag, then the version line is cached. If the flag block ran
 * before init, getBoolean would return its default.
 */
package com.dortevio.base_lib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;
    private static Method mGetBooleanMethod = null;

    static {
        init();
    }

    private static boolean isLandscapeMode = false;
    static {
        // Read once when the class loads, so isLandscapeMode does not see later property changes.
        isLandscapeMode = getBoolean("ro.noah.landscapemode", false);
    }

    /**
     * With this threshold of 0, isSystemVersionTooOld is true only when the parsed number is
     * negative.
     */
    private static final long APPOINT_SYSTERM_VERSION = 0;
    private static String systemVersion = "";
    static {
        systemVersion = readSystemVersion();
    }


    public static boolean isLandscapeMode() {
        return isLandscapeMode;
    }

    private static void init() {
        try {
            mClassType = Class.forName("android.os.SystemProperties");
            mGetMethod = mClassType.getDeclaredMethod("get",
                    new Class<?>[]{String.class});
            mGetBooleanMethod = mClassType.getDeclaredMethod("getBoolean",
                    new Class<?>[]{String.class, boolean.class});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private static boolean getBoolean(String key, boolean def) {
        boolean value = def;
        // If init failed, the default is returned. invoke ignores its first argument here because
        // the method is static.
        if (mClassType != null && mGetBooleanMethod != null) {
            try {
                value = (Boolean) mGetBooleanMethod.invoke(mClassType, key, def);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;

    }

    /**
     * 根据系统版本文件中的时间标记判断系统版本是否过旧
     *
     * @return
     */
    public static boolean isSystemVersionTooOld() {

        boolean value = false;

        if (!TextUtils.isEmpty(systemVersion)) {
            // The second part split on underscores is parsed as a number; for a line abc_123_x,
            // 123 is compared with the threshold. A part that is not a number is caught, and the
            // result stays false.
            String[] temp = systemVersion.split("_");

            if (temp != null && temp.length >= 2) {
                String time = temp[1];
                try {
                    long systemTime = Long.parseLong(time);
                    if (systemTime < APPOINT_SYSTERM_VERSION) {
                        value = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return value;
    }


    public static String readSystemVersion() {
        //读系统版本文件.version
        String path = "/system/.version";
        String temp = "";

        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is read. An empty file gives null and an unreadable one leaves
            // the empty string; isSystemVersionTooOld treats both as no version.
            temp = br.readLine();

            br.close();
        } catch (Exception e) {
        }

        return temp;
    }


    public static String getString(String key) {
        String value = "";
        // Returns the empty string when reflection is unavailable or the call fails.
        if (mClassType != null && mGetMethod != null) {
            try {
                value = (String) mGetMethod.invoke(mClassType, key);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
