/*
 * Requests only the permissions not yet granted, under a fixed request code, and reports the
 * outcome to one stored callback. verifyPermissions must be called first: it stores the callback,
 * and a later call replaces it. The screen then forwards onRequestPermissionsResult, which turns
 * the grant results into either onPermissionAllGranted or onPermissionDeny.
 */
package com.dortevio.math.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports the outcome to a callback. The screen
 * passes its onRequestPermissionsResult on to this class.
 */
public class PermissionChecker {
    /**
     * Tells this checker's results apart from the screen's other permission requests.
     */
    private static final int REQUEST_CODE = 0x4d4d;
    private VerifyPermissionsCallback callback;

    public void verifyPermissions(Activity activity, String[] permissions, VerifyPermissionsCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, or the array is empty, no dialog is shown and the
        // callback runs at once.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionAllGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another code, or results that arrive before any verifyPermissions call, are
        // ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Stops at the shorter of the two arrays, so arrays of different lengths cannot overrun.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionAllGranted();
        } else {
            // Passes only the refused permissions; for example, with camera granted and storage
            // refused, just storage is passed.
            callback.onPermissionDeny(denied.toArray(new String[0]));
        }
    }

    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();

        void onPermissionDeny(String[] permissions);
    }
}
