/*
 * Returns the device platform as an int; a property set to 0 and a missing one look the same to
 * callers.
 */
package com.dortevio.player.util;

import com.dortevio.util.ClassSystemProperties;

/**
 * 设备平台号（系统属性 ro.noah.platform），读不到为 0
 */
public class PlayerPlatformUtil {

    public static int getPlatformInt() {
        return ClassSystemProperties.getInt("ro.noah.platform", 0);
    }
}
