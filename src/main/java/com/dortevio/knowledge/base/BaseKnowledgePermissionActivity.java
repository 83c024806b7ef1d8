/*
 * Wraps EasyPermissions so an activity can request permissions with a callback. requestPermissions
 * answers at once when all the permissions are held. Otherwise it stores the callback and
 * permission list and starts the system request, whose result is routed through
 * onRequestPermissionsResult into the granted or denied handler. Only one pending callback is
 * kept, and each one is cleared after it fires.
 */
package com.dortevio.knowledge.base;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dortevio.noah_permissions.EasyPermissions;

import java.util.List;

public class BaseKnowledgePermissionActivity extends FragmentActivity implements
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks{
    private static final String TAG = BaseKnowledgePermissionActivity.class.getSimpleName();
    private IBasePermissionsCallBack mCallBack;
    private String[] mPerms;

    public void requestPermissions(int requestCode, @NonNull IBasePermissionsCallBack callBack,
                                   @NonNull String... perms) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            callBack.onSuccess(requestCode);
        } else {
            mCallBack = callBack;
            mPerms = perms;
            EasyPermissions.requestPermissions(this, "", requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        Log.d(TAG, "onPermissionsGranted");
        // A grant may cover only part of the set, so success is reported only once every stored
        // permission is held; otherwise the callback stays pending for the denied handler.
        if (mCallBack != null && mPerms != null && EasyPermissions.hasPermissions(this, mPerms)) {
            mCallBack.onSuccess(requestCode);
            mCallBack = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        Log.d(TAG, "onPermissionsDenied");
        // Any denial reports failure and drops the callback, so a later grant for the same request
        // is ignored.
        if (mCallBack != null) {
            mCallBack.onFail(requestCode);
            mCallBack = null;
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted");
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied");
    }

    /**
     * Callback interface to receive the results of {@code #requestPermissions}
     * calls.
     */
    public interface IBasePermissionsCallBack {
        void onSuccess(int requestCode);

        void onFail(int requestCode);
    }
}
