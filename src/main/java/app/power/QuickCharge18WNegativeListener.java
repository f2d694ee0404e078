/*
 * Forwards a click to the static QuickCharge18WDialogActivity.onPositiveClicked, passing the
 * dialog and the clicked button's index unchanged. It keeps no state, so one instance can serve
 * any dialog.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.QuickCharge18WDialogActivity;

/**
 * Stateless: the negative button only cancels the dialog, through the static onPositiveClicked
 * handler.
 */
public final class QuickCharge18WNegativeListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        QuickCharge18WDialogActivity.onPositiveClicked(dialogInterface, i);
    }
}
