/*
 * Forwards a click to the MessageHolder together with the view captured at construction, so the
 * holder receives both the bound view and the one actually clicked.
 */
package com.miui.permcenter.permissions;

import android.view.View;

public final class MessageClickListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.MessageHolder target;
    public final View view;

    public MessageClickListener(PermissionAppsEditorActivity.MessageHolder messageHolder, View view) {
        this.target = messageHolder;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        this.target.dispatchMessageClick(this.view, clickedView);
    }
}
