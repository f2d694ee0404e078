/*
 * Routes a click on the first dialog to NetworkOverLimitActivity.handleFirstDialogClick, passing
 * the dialog and button index through unchanged and holding nothing but the activity reference.
 */
package com.miui.networkassistant.ui.activity;

import android.content.DialogInterface;

public final class NetworkOverLimitFirstClickListener implements DialogInterface.OnClickListener {
    public final NetworkOverLimitActivity activity;

    public NetworkOverLimitFirstClickListener(NetworkOverLimitActivity networkOverLimitActivity) {
        this.activity = networkOverLimitActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.handleFirstDialogClick(dialogInterface, i);
    }
}
