/*
 * Requests a permission only when it is not yet granted, always with the same request code, so
 * results of this class cannot be told apart by code.
 */
package com.dortevio.player.util;

import android.content.Context;

/**
 * 播放器用到的权限：未授予时向用户请求
 */
public class PlayerPermissionUtil {
    private static final int REQUEST_CODE = 0x5a;

    public static void request(Context context, String permission) {
        if (!PermissionUtil.checkPermission(context, permission)) {
            PermissionUtil.requestPermission(context, permission, REQUEST_CODE);
        }
    }
}
