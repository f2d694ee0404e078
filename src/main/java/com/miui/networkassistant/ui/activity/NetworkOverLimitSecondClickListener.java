/*
 * Routes a click on the second dialog to NetworkOverLimitActivity.handleSecondDialogClick, passing
 * the dialog and button index through unchanged and holding nothing but the activity reference.
 */
package com.miui.networkassistant.ui.activity;

import android.content.DialogInterface;

public final class NetworkOverLimitSecondClickListener implements DialogInterface.OnClickListener {
    public final NetworkOverLimitActivity activity;

    public NetworkOverLimitSecondClickListener(NetworkOverLimitActivity networkOverLimitActivity) {
        this.activity = networkOverLimitActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.handleSecondDialogClick(dialogInterface, i);
    }
}
