/*
 * Wraps Permission.request for one permission at a time and turns its outcome into a single
 * boolean callback: denied gives false, all granted gives true.
 */
package com.dortevio.util;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.dortevio.noah_permissions.OnPermissionCallback;
import com.dortevio.noah_permissions.Permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public interface Callback {
        void onCallback(boolean granted);
    }

    /**
     * Storage requests ask only for READ_EXTERNAL_STORAGE, not for write access.
     */
    public static void requestStorage(Activity activity, Callback callback) {
        request(activity, Manifest.permission.READ_EXTERNAL_STORAGE, callback);
    }

    public static void requestLocation(Activity activity, Callback callback) {
        request(activity, Manifest.permission.ACCESS_COARSE_LOCATION, callback);
    }


    /**
     * callback is used without a null check. When the library reports onNoPermissions, only a log
     * line is written and callback is not called from that method.
     */
    public static void request(Activity activity, String permission, Callback callback) {
        Permission.request(activity, new OnPermissionCallback() {
            @Override
            public List<String> permissions() {
                List<String> permissions = new ArrayList<>();
                permissions.add(permission);
                return permissions;
            }

            @Override
            public void permissionsDenied() {
                callback.onCallback(false);
            }

            @Override
            public void allPermissionsGranted() {
                callback.onCallback(true);
            }

            @Override
            public void onNoPermissions() {
                Log.d("PermissionUtil", "onNoPermissions: ");
            }
        });
    }
}
