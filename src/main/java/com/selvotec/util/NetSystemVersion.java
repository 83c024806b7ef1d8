/*
 * Reads the device version from a system property once and compares it with a required dotted
 * version. It can also open the system update screen.
 */
package com.selvotec.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NetSystemVersion {
    private static String EDITION;

    public static String getVersion() {
        if (EDITION == null)
            EDITION = NetSystemProperties.get("ro.product.version", "");

        return EDITION;
    }

    public static boolean isVersionOlderThan(String version) {
        if (TextUtils.isEmpty(version))
            return false;

        final String versionMy = getVersion();
        if (TextUtils.isEmpty(versionMy)) {
            // An empty device version is reported and treated as not older.
            new IllegalStateException("~~~get Edition Fail").printStackTrace();
            return false;
        }

        // Numeric parts are compared left to right over the shorter length. Required 2.3.0 against
        // device 2.1.9 returns true at the second part. Required 2.1 against 2.1.5 returns false.
        // A non-numeric part is skipped.
        final String[] versionNeeds = version.split("\\.");
        final String[] versionMies = versionMy.split("\\.");
        final int count = Math.min(versionNeeds.length, versionMies.length);

        for (int i = 0; i < count; i++) {
            try {
                final int need = Integer.valueOf(versionNeeds[i]);
                final int my = Integer.valueOf(versionMies[i]);
                if (need < my)
                    return false;

                if (need > my)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void jumpUpgrade(Context context) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dortevio.otaupdate", "com.dortevio.otaupdate.NewMainActivity"));
        try {
            // A missing activity is caught and printed, so the call then has no effect.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
