package com.miui.autotask.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that passes the bound activity, the dialog and the button index to
 * NewTaskActivity.onDiscardConfirmed.
 */
public final class NewTaskDialogClickListener implements DialogInterface.OnClickListener {
    public final NewTaskActivity activity;

    public NewTaskDialogClickListener(NewTaskActivity newTaskActivity) {
        this.activity = newTaskActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onDiscardConfirmed(dialogInterface, i);
    }
}
