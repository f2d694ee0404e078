/*
 * Routes a click on the second dialog to AskGrantAndExecuteActivity.dispatchSecondDialogClick,
 * passing the dialog and button index through unchanged and holding nothing but the activity
 * reference.
 */
package com.miui.networkassistant.ui.activity;

import android.content.DialogInterface;

public final class AskGrantSecondClickListener implements DialogInterface.OnClickListener {
    public final AskGrantAndExecuteActivity activity;

    public AskGrantSecondClickListener(AskGrantAndExecuteActivity askGrantAndExecuteActivity) {
        this.activity = askGrantAndExecuteActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.dispatchSecondDialogClick(dialogInterface, i);
    }
}
