package com.dortevio.noah_permissions;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

import java.util.List;

/**
 * Base FragmentActivity that asks once, after onCreate, for the permissions named by permissions()
 * and reports the outcome to allPermissionsGranted / permissionsDenied / onNoPermissions.
 */
public class BasePermissionActivity extends FragmentActivity {

    private final OnPermissionCallback mPermissionCallback = new OnPermissionCallback() {
        @Override
        public List<String> permissions() {
            return BasePermissionActivity.this.permissions();
        }

        @Override
        public void permissionsDenied() {
            BasePermissionActivity.this.permissionsDenied();
        }

        @Override
        public void allPermissionsGranted() {
            BasePermissionActivity.this.allPermissionsGranted();
        }

        @Override
        public void onNoPermissions() {
            BasePermissionActivity.this.onNoPermissions();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // after the subclass's onCreate, so its fields are set when a callback runs
        Permission.request(this, mPermissionCallback);
    }

    /**
     * The permissions this screen needs; null asks for none.
     */
    protected List<String> permissions() {
        return null;
    }

    protected void onNoPermissions() {
    }

    protected void permissionsDenied() {
    }

    protected void allPermissionsGranted() {
    }
}
