/*
 * No-argument function whose invoke returns the modify fragment's loadPermissionsInfo result. As a
 * functions.NoArgFunction, it can be passed to ModifyRunnable.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyFragmentSupplier implements functions.NoArgFunction {
    public final PermissionAppsModifyFragment fragment;

    public ModifyFragmentSupplier(PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.loadPermissionsInfo();
    }
}
