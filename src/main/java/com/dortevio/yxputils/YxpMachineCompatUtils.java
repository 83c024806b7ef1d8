/*
 * Static getters that read product name, id, nickname and system version from the device's product
 * and system APIs on each call.
 */
package com.dortevio.yxputils;

import android.os.SystemProperties;

import com.dortevio.fw.noahsys.util.NoahProduct;
import com.dortevio.system.SystemLibrary;

/**
 * * 功 能: 获取当前机器信息(产品线)
 */

public class YxpMachineCompatUtils {
    /**
     * 获取当前机器的名称
     */
    public static String getMachineName() {
        // Lowercases with the default locale. The other getters return their values unchanged and
        // uncached.
        String compat = NoahProduct.getProductName().toLowerCase();
        return compat;
    }


    /**
     * 获取当前机器的id
     */
    public static String getMachineId() {
        return NoahProduct.getProductID();
    }

    /**
     * 获取当前机器昵称
     */
    public static String getMachineNickname() {
        return SystemLibrary.getProductNameCode();
    }

    /**
     * 获取系统版本号
     */
    public static String getMachineSysVersion() {
        // SystemProperties.get returns "" when "persist.noah.version" is unset.
        String sysVer = SystemProperties.get("persist.noah.version");
        return sysVer;
    }
}
