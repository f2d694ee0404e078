/*
 * Menu item listener that calls the editor activity's onDeleteMenuClicked with a captured
 * DevicePermissionInfo, position and Integer tag, plus the clicked item. The boolean result is
 * returned unchanged, and Android treats true as the click being consumed, so the activity's
 * method decides whether other handlers still run.
 */
package app.permissionedit;

import android.view.MenuItem;

import app.permission.terminal.DevicePermissionInfo;

import com.miui.devicepermission.editpermission.DevicePermissionEditorActivity;

public final class PermissionMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final DevicePermissionEditorActivity activity;
    public final DevicePermissionInfo model;
    public final int position;
    public final Integer tag;

    public PermissionMenuItemClickListener(DevicePermissionEditorActivity devicePermissionEditorActivity, DevicePermissionInfo devicePermissionInfo, int position, Integer tag) {
        this.activity = devicePermissionEditorActivity;
        this.model = devicePermissionInfo;
        this.position = position;
        this.tag = tag;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return this.activity.onDeleteMenuClicked(this.model, this.position, this.tag, menuItem);
    }
}
