/*
 * Sends a click to the static CardGroupAdapter.handleItemClick, along with the PermissionItem
 * fixed at construction.
 */
package com.miui.permcenter.permissions;

import android.view.View;

public final class EditorDeleteListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.PermissionItem target;

    public EditorDeleteListener(PermissionAppsEditorActivity.PermissionItem permissionItem) {
        this.target = permissionItem;
    }

    @Override
    public final void onClick(View view) {
        PermissionAppsEditorActivity.CardGroupAdapter.handleItemClick(this.target, view);
    }
}
