/*
 * Sends a click to the static CardGroupAdapter.dispatchToggleSwitch, along with the
 * SwitchItemHolder fixed at construction.
 */
package com.miui.permcenter.permissions;

import android.view.View;

public final class EditorItemClickListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.SwitchItemHolder target;

    public EditorItemClickListener(PermissionAppsEditorActivity.SwitchItemHolder switchItemHolder) {
        this.target = switchItemHolder;
    }

    @Override
    public final void onClick(View view) {
        PermissionAppsEditorActivity.CardGroupAdapter.dispatchToggleSwitch(this.target, view);
    }
}
