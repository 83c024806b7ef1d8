/*
 * Thin wrappers over system helpers. The version and property readers turn a null result into an
 * empty string, so callers can use the value without a null check, while product id, product name
 * and user id are passed on exactly as the helpers return them.
 */
package com.dortevio.knowledge.util;

import android.content.Context;

import com.dortevio.base_lib.util.SystemPropertiesUtil;
import com.dortevio.fw.noahsys.util.NoahProduct;

/**
 * 设备信息：系统版本文件、机器号、机型、系统属性、本机用户id
 */
public class DeviceUtils {

    /**
     * 读系统版本文件 /system/.version 的第一行，读不到时返回空串
     */
    public static String readSystemVersion() {
        String version = SystemPropertiesUtil.readSystemVersion();
        return version == null ? "" : version;
    }

    public static String getProductID() {
        return NoahProduct.getProductID();
    }

    public static String getProductName() {
        return NoahProduct.getProductName();
    }

    /**
     * 读系统属性，读不到时返回空串
     */
    public static String getSystemProperties(String key) {
        String value = SystemPropertiesUtil.getString(key);
        return value == null ? "" : value;
    }

    /**
     * 本机当前用户id
     */
    public static String getLocalUid(Context context) {
        return UserInfoUtil.getUserId(context);
    }
}
