package com.miui.permcenter.permissions;

import android.view.View;

public final class MessageClickListener implements View.OnClickListener {
    public final PermissionAppsEditorActivity.MessageHolder target;
    public final View view;

    public MessageClickListener(PermissionAppsEditorActivity.MessageHolder messageHolder, View view2) {
        this.target = messageHolder;
        this.view = view2;
    }

    @Override
    public final void onClick(View view2) {
        this.target.dispatchMessageClick(this.view, view2);
    }
}
