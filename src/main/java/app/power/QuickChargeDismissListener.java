/*
 * Forwards the dismissal of the quick-charge dialog to the static
 * QuickCharge18WDialogActivity.handleDismiss, passing the activity captured at construction along
 * with the dismissed dialog interface.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.QuickCharge18WDialogActivity;

public final class QuickChargeDismissListener implements DialogInterface.OnDismissListener {
    public final QuickCharge18WDialogActivity activity;

    public QuickChargeDismissListener(QuickCharge18WDialogActivity quickCharge18WDialogActivity) {
        this.activity = quickCharge18WDialogActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        QuickCharge18WDialogActivity.handleDismiss(this.activity, dialogInterface);
    }
}
