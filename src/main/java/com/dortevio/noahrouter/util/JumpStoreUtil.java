/*
 * Opens a detail screen for a package name by starting an Intent with the constant action below
 * and the package name and a true flag as extras. It returns true only when startActivity did not
 * throw, and returns false at once for a null or empty name.
 */
package com.dortevio.noahrouter.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class JumpStoreUtil {
    private static final String PACKAGE_NAME_CURTAINAPP = "com.dortevio.appdetail.curtainapp";

    public static boolean toAppStore(Context context, String packageName) {
        if (packageName != null && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(PACKAGE_NAME_CURTAINAPP);
            intent.putExtra("packagename", packageName);
            intent.putExtra("curtainapp", true);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
