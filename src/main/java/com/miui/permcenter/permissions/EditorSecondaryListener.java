/*
 * Sends a click to the MessageHolder's dispatchIconClick, passing both the view captured at
 * construction and the view that was actually clicked.
 */
package com.miui.permcenter.permissions;

import android.view.View;

public final class EditorSecondaryListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.MessageHolder target;
    public final View view;

    public EditorSecondaryListener(PermissionAppsEditorActivity.MessageHolder target, View view) {
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.target.dispatchIconClick(this.view, clicked);
    }
}
