/*
 * Forwards each static call unchanged to the library's EasyPermissions, so callers need only this
 * package. The nested interfaces add no methods, so implementing them also implements the
 * library's callback types.
 */
package com.dortevio.noah_permissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The project's face of EasyPermissions (pub.devrel:easypermissions): the same calls, with the
 * callbacks declared here so that the library reports to them.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    }

    public interface RationaleCallbacks extends pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks {
    }

    /**
     * True only when every listed permission is already granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        // Receivers that implement PermissionCallbacks above are also library PermissionCallbacks,
        // so the library's result dispatch reaches them.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, receivers);
    }
}
