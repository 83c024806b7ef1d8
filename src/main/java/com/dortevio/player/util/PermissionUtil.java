/*
 * Wraps the runtime permission calls. The check compares checkSelfPermission with
 * PERMISSION_GRANTED. A request needs the Activity behind the context, because
 * ActivityCompat.requestPermissions reports back to that Activity's onRequestPermissionsResult
 * with the given request code.
 */
package com.dortevio.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** context 背后没有 Activity 时不请求 */
    public static void requestPermission(Context context, String permission, int requestCode) {
        Activity activity = ContextUtil.getActivity(context);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
