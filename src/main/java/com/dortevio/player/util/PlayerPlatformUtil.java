package com.dortevio.player.util;

import java.lang.reflect.Method;

/**
 * 设备平台号（系统属性 ro.noah.platform），读不到为 0
 */
public class PlayerPlatformUtil {

    public static int getPlatformInt() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getInt = c.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.noah.platform", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
