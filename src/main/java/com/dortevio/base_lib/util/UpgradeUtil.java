/*
 * Forwards an upgrade check to the upgrade service at most once per process. A static flag is set
 * before the call, so a check that throws is not retried.
 */
package com.dortevio.base_lib.util;

import android.content.Context;

import com.dortevio.service.upgrade.UpgradeUtils;

public class UpgradeUtil {

    private static boolean sHasChecked;

    public static void checkUpgrade(Context context) {
        //保证upgrade只检查一次
        if (sHasChecked) {
            return;
        }
        sHasChecked = true;
        UpgradeUtils.checkUpgrade(context);
    }
}
