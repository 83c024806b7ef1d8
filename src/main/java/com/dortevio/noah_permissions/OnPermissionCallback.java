package com.dortevio.noah_permissions;

import java.util.List;

/**
 * Answer of {@link Permission#request}: the caller names the permissions it needs and hears
 * which way the request went.
 */
public interface OnPermissionCallback {
    /**
     * The permissions to ask for; null or empty means nothing is asked.
     */
    List<String> permissions();

    /**
     * At least one permission was refused.
     */
    void permissionsDenied();

    /**
     * Every permission is granted (at once, or after the request).
     */
    void allPermissionsGranted();

    /**
     * permissions() named none.
     */
    void onNoPermissions();
}
