/*
 * Routes a click on the first dialog to AskGrantAndExecuteActivity.dispatchFirstDialogClick,
 * passing the dialog and button index through unchanged and holding nothing but the activity
 * reference.
 */
package com.miui.networkassistant.ui.activity;

import android.content.DialogInterface;

public final class AskGrantFirstClickListener implements DialogInterface.OnClickListener {
    public final AskGrantAndExecuteActivity activity;

    public AskGrantFirstClickListener(AskGrantAndExecuteActivity askGrantAndExecuteActivity) {
        this.activity = askGrantAndExecuteActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.dispatchFirstDialogClick(dialogInterface, i);
    }
}
