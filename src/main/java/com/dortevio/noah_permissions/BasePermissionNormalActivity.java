package com.dortevio.noah_permissions;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

/**
 * Base Activity that asks once, after onCreate, for the permissions named by permissions()
 * and reports the outcome to allPermissionsGranted / permissionsDenied / onNoPermissions.
 */
public class BasePermissionNormalActivity extends Activity {

    private final OnPermissionCallback mPermissionCallback = new OnPermissionCallback() {
        @Override
        public List<String> permissions() {
            return BasePermissionNormalActivity.this.permissions();
        }

        @Override
        public void permissionsDenied() {
            BasePermissionNormalActivity.this.permissionsDenied();
        }

        @Override
        public void allPermissionsGranted() {
            BasePermissionNormalActivity.this.allPermissionsGranted();
        }

        @Override
        public void onNoPermissions() {
            BasePermissionNormalActivity.this.onNoPermissions();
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
