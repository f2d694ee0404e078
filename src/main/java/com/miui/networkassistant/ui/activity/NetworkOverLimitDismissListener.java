/*
 * Forwards a dialog dismissal to NetworkOverLimitActivity.handleDialogDismiss with the same
 * DialogInterface, keeping only a reference to the activity it was built with.
 */
package com.miui.networkassistant.ui.activity;

import android.content.DialogInterface;

public final class NetworkOverLimitDismissListener implements DialogInterface.OnDismissListener {
    public final NetworkOverLimitActivity activity;

    public NetworkOverLimitDismissListener(NetworkOverLimitActivity networkOverLimitActivity) {
        this.activity = networkOverLimitActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.handleDialogDismiss(dialogInterface);
    }
}
