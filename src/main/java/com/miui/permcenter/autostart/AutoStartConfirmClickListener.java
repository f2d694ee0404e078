/*
 * Dialog click callback that holds an app item and a boolean captured when it was built, then
 * passes them with the dialog and pressed button to a static confirm handler on
 * SwitchChangeListener, so the handler acts on the row and value chosen when the dialog was made.
 */
package com.miui.permcenter.autostart;

import android.content.DialogInterface;

import permission.model.AppPermissionItem;

public final class AutoStartConfirmClickListener implements DialogInterface.OnClickListener {
    public final boolean checked;
    public final AppPermissionItem item;
    public final AutoStartManagementActivity.SwitchChangeListener owner;

    public AutoStartConfirmClickListener(AutoStartManagementActivity.SwitchChangeListener listener, AppPermissionItem appPermissionItem, boolean z) {
        this.owner = listener;
        this.item = appPermissionItem;
        this.checked = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoStartManagementActivity.SwitchChangeListener.onConfirmWithFlag(this.owner, this.item, this.checked, dialogInterface, i);
    }
}
