/*
 * Dialog cancel callback that passes the cancelled dialog and the activity captured at
 * construction to the static cancel handler on AutoStartManagementActivity.SwitchChangeListener.
 */
package com.miui.permcenter.autostart;

import android.content.DialogInterface;

public final class AutoStartCancelListener implements DialogInterface.OnCancelListener {
    public final AutoStartManagementActivity activity;

    public AutoStartCancelListener(AutoStartManagementActivity autoStartManagementActivity) {
        this.activity = autoStartManagementActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        AutoStartManagementActivity.SwitchChangeListener.onCancelClicked(this.activity, dialogInterface);
    }
}
