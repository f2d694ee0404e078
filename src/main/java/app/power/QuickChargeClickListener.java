/*
 * Forwards a dialog button click to the static QuickCharge18WDialogActivity.onNegativeClicked; it
 * keeps no activity reference and passes on only the dialog and the button value.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.QuickCharge18WDialogActivity;

public final class QuickChargeClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        QuickCharge18WDialogActivity.onNegativeClicked(dialogInterface, i);
    }
}
