/*
 * Forwards a dialog button or list click to a static hook on BaseListActivity, passing the bound
 * activity, the dialog and the clicked index.
 */
package com.miui.antispam.ui.activity;

import android.content.DialogInterface;

public final class BaseListClickListener implements DialogInterface.OnClickListener {
    public final BaseListActivity activity;

    public BaseListClickListener(BaseListActivity baseListActivity) {
        this.activity = baseListActivity;
    }

    /**
     * The index i reaches the hook unchanged.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseListActivity.callOnDialogClick(this.activity, dialogInterface, i);
    }
}
