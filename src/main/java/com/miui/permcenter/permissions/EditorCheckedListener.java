/*
 * Carries a compound-button checked change, together with the PermissionItem fixed at
 * construction, to the CardGroupAdapter's dispatchItemSwitch. This lets one adapter method handle
 * switches for many items.
 */
package com.miui.permcenter.permissions;

import android.widget.CompoundButton;

public final class EditorCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PermissionAppsEditorActivity.PermissionItem item;
    public final PermissionAppsEditorActivity.CardGroupAdapter target;

    public EditorCheckedListener(PermissionAppsEditorActivity.CardGroupAdapter cardGroupAdapter, PermissionAppsEditorActivity.PermissionItem permissionItem) {
        this.target = cardGroupAdapter;
        this.item = permissionItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.target.dispatchItemSwitch(this.item, compoundButton, z);
    }
}
