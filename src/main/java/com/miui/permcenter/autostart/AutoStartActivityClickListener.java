/*
 * Dialog click callback that passes the dialog, the pressed button and the activity captured at
 * construction to the static confirm handler on AutoStartManagementActivity.SwitchChangeListener,
 * so the handler runs against that activity.
 */
package com.miui.permcenter.autostart;

import android.content.DialogInterface;

public final class AutoStartActivityClickListener implements DialogInterface.OnClickListener {
    public final AutoStartManagementActivity activity;

    public AutoStartActivityClickListener(AutoStartManagementActivity autoStartManagementActivity) {
        this.activity = autoStartManagementActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoStartManagementActivity.SwitchChangeListener.onConfirmClicked(this.activity, dialogInterface, i);
    }
}
