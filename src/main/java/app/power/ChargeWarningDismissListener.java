/*
 * Forwards the dismissal of a charge-warning dialog to the static
 * ChargeWarningDialogActivity.onDismissAction, passing the activity captured at construction
 * together with the dismissed dialog interface.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.ChargeWarningDialogActivity;

public final class ChargeWarningDismissListener implements DialogInterface.OnDismissListener {
    public final ChargeWarningDialogActivity activity;

    public ChargeWarningDismissListener(ChargeWarningDialogActivity chargeWarningDialogActivity) {
        this.activity = chargeWarningDialogActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        ChargeWarningDialogActivity.onDismissAction(this.activity, dialogInterface);
    }
}
