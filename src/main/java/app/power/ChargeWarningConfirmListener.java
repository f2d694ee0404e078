/*
 * Passes each button click on a charge-warning dialog to the static
 * ChargeWarningDialogActivity.onCheckedConfirm, together with the activity stored at construction,
 * the dialog and the clicked-button value.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.ChargeWarningDialogActivity;

public final class ChargeWarningConfirmListener implements DialogInterface.OnClickListener {
    public final ChargeWarningDialogActivity activity;

    public ChargeWarningConfirmListener(ChargeWarningDialogActivity chargeWarningDialogActivity) {
        this.activity = chargeWarningDialogActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ChargeWarningDialogActivity.onCheckedConfirm(this.activity, dialogInterface, i);
    }
}
