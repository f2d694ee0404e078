/*
 * Adapter that lets a SensitivePermissionsAppFragment receive PermissionDataLoader results; each
 * changed permission map is passed directly to applyCountsFromLoader.
 */
package app.risk;

import com.miui.permcenter.detection.SensitivePermissionsAppFragment;

import java.util.HashMap;

import ui.touch.PermissionDataLoader;

public final class SensitivePermissionsCallback implements PermissionDataLoader.DataCallback {
    public final SensitivePermissionsAppFragment fragment;

    public SensitivePermissionsCallback(SensitivePermissionsAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsChanged(HashMap map) {
        this.fragment.applyCountsFromLoader(map);
    }
}
