/*
 * A dialog click listener that keeps the View given at construction and passes it, together with
 * the dialog and the clicked button index, to DialogActionHelper.onDialogConfirm on every click.
 */
package com.miui.soltezo.utils;

import android.content.DialogInterface;
import android.view.View;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final View view;

    public DialogClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final View view = this.view;
        DialogActionHelper.onDialogConfirm(view, dialogInterface, i);
    }
}
