/*
 * Stand-in for the maker's system-upgrade client (com.dortevio.service.upgrade.UpgradeUtils), which asks the
 * device's upgrade service whether a newer version of the calling app exists. The service is part of the
 * device firmware and cannot be had; this stand-in only logs the request and reports nothing.
 */
package com.dortevio.service.upgrade;

import android.content.Context;
import android.util.Log;

public class UpgradeUtils {
    public static void checkUpgrade(Context context) {
        Log.i("UpgradeUtils", "checkUpgrade " + context.getPackageName() + ": no upgrade service on this device");
    }
}
