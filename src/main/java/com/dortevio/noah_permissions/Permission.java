/*
 * Asks the user at runtime for the permissions that a callback names, on behalf of an Activity.
 * request() answers at once when no permissions are named, when running below API 23, or when all
 * of them are already granted. Otherwise it attaches a RequestFragment with no view that holds the
 * permission array and the callback. The fragment sends the request in onCreate. In
 * onRequestPermissionsResult it detaches itself and reports granted or denied at most once,
 * because it clears its callback before answering.
 */
package com.dortevio.noah_permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * Runtime permission request for any Activity. A headless fragment asks for the missing
 * permissions and reports the result to the callback, then removes itself.
 */
public class Permission {
    private static final String FRAGMENT_TAG = "noah_permissions_request";
    /**
     * Marks this class's request so that onRequestPermissionsResult ignores results that arrive
     * with any other request code.
     */
    private static final int REQUEST_CODE = 0x4e50;

    public static void request(Activity activity, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> permissions = callback.permissions();
        if (permissions == null || permissions.isEmpty()) {
            callback.onNoPermissions();
            return;
        }
        // toArray with an empty array gives a String[] sized to the list, which is the form that
        // checkSelfPermission and requestPermissions take.
        String[] perms = permissions.toArray(new String[0]);
        // checkSelfPermission and runtime requests exist only from API 23 (M); below that,
        // permissions are granted at install, so the callback hears granted without a request.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(activity, perms)) {
            callback.allPermissionsGranted();
            return;
        }
        // A finishing activity gets no fragment, and the callback is never called.
        if (activity.isFinishing()) {
            return;
        }
        // The fields are set directly rather than through fragment arguments, so a fragment that
        // the system rebuilds comes back with them null; onCreate checks for that case.
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = perms;
        fragment.mCallback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    static boolean isGranted(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null || mCallback == null) {
                // recreated by the system without its request: nothing to answer
                remove();
                return;
            }
            // The answer comes back to this fragment's onRequestPermissionsResult under
            // REQUEST_CODE.
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            // A null or empty result counts as denied. For example, {GRANTED, DENIED} gives false
            // and {GRANTED, GRANTED} gives true.
            boolean allGranted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
            }
            // The callback is moved to a local and the field is cleared before answering, so a
            // second result reaching this fragment returns early at the mCallback check.
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            remove();
            if (allGranted) {
                callback.allPermissionsGranted();
            } else {
                callback.permissionsDenied();
            }
        }

        /**
         * getFragmentManager is null once the fragment is detached; in that case nothing is
         * removed.
         */
        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
