/*
 * Reports the overlay permission as granted; checkPermission returns true for any context.
 */
package com.dortevio.playercast.utils;

import android.content.Context;

public class DrawOverlayPermission {

    public static boolean checkPermission(Context context) {
        return true;
    }
}
