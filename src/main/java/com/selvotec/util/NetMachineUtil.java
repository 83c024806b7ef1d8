/*
 * Caches a machine id taken from a product constant and the device model in static fields. It
 * returns fallbacks when reading either one throws.
 */
package com.selvotec.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvotec.NetCall;
import com.dortevio.baselib.TestConstantUtil;

public class NetMachineUtil {
    private static String machineId;

    public static String getMachineId() {
        if (!TextUtils.isEmpty(machineId))
            return machineId;

        // Falls back to "0" when reading the constant throws. Only a non-empty successful read is
        // effectively cached, so failures are retried.
        String ret = "0";
        try {
            ret = TestConstantUtil.PRODUCT_ID;
            machineId = ret;
        } catch (Exception | Error e) {
        }
        return ret;
    }

    private static String productName;

    public static String getProductName() {
        if (!TextUtils.isEmpty(productName))
            return productName;

        try {
            return productName = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            Log.e(NetCall.getLogTag(), "NoahCall.getModelName " + e.getMessage());
            e.printStackTrace();
            return Build.MODEL;
        }
    }
}
