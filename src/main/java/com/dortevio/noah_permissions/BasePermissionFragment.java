package com.dortevio.noah_permissions;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base Fragment that asks once, when first started, for the permissions named by permissions()
 * and reports the outcome to allPermissionsGranted / permissionsDenied / onNoPermissions.
 */
public class BasePermissionFragment extends Fragment {

    private boolean mPermissionAsked;

    private final OnPermissionCallback mPermissionCallback = new OnPermissionCallback() {
        @Override
        public List<String> permissions() {
            return BasePermissionFragment.this.permissions();
        }

        @Override
        public void permissionsDenied() {
            BasePermissionFragment.this.permissionsDenied();
        }

        @Override
        public void allPermissionsGranted() {
            BasePermissionFragment.this.allPermissionsGranted();
        }

        @Override
        public void onNoPermissions() {
            BasePermissionFragment.this.onNoPermissions();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (!mPermissionAsked && getActivity() != null) {
            mPermissionAsked = true;
            Permission.request(getActivity(), mPermissionCallback);
        }
    }

    /**
     * The permissions this fragment needs; null asks for none.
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
