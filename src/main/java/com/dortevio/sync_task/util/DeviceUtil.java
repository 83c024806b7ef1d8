/*
 * Reads the system version from the "ro.product.version" system property through
 * SystemPropertiesUtil, passing an empty string as the default.
 */
package com.dortevio.sync_task.util;

/**
 * 设备相关工具类
 */
public class DeviceUtil {
    /**
     * 获取设备系统版本号
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return SystemPropertiesUtil.get("ro.product.version","");
    }
}
