/*
 * Adapts PermissionActionCallback to the dialog. Each onResult call passes its two strings
 * unchanged to DialogCallback.notifyResult.
 */
package com.miui.permcenter.permissions;

import app.permission.ui2.PermissionActionCallback;

public final class PermissionChangeListener implements PermissionActionCallback {
    public final SystemAppPermissionDialogActivity.DialogCallback target;

    public PermissionChangeListener(SystemAppPermissionDialogActivity.DialogCallback dialogCallback) {
        this.target = dialogCallback;
    }

    @Override // app.permission.ui2.PermissionActionCallback
    public final void onResult(String str, String str2) {
        this.target.notifyResult(str, str2);
    }
}
