/*
 * Zero-argument function that returns the fragment's provideValue result on every invoke, asking
 * the fragment anew at each call.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

import kotlin.jvm.functions.Function0;

public final class PermissionAppsProvider implements Function0 {
    public final PermissionAppsModifyFragment fragment;

    public PermissionAppsProvider(PermissionAppsModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.provideValue();
    }
}
