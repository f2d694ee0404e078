/*
 * Passes a dialog's dismissal, with the activity given at construction, to the static
 * QuickCharge18WDialogActivity.onDismissFinish. The listener holds a strong reference to that
 * activity for as long as the dialog keeps the listener.
 */
package app.power;

import android.content.DialogInterface;

import com.miui.fenrimex.powerui.QuickCharge18WDialogActivity;

/**
 * Holds the activity so that its dialog's dismissal finishes that activity.
 */
public final class QuickCharge18WDismissListenerOne implements DialogInterface.OnDismissListener {
    public final QuickCharge18WDialogActivity activity;

    public QuickCharge18WDismissListenerOne(QuickCharge18WDialogActivity quickCharge18WDialogActivity) {
        this.activity = quickCharge18WDialogActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        QuickCharge18WDialogActivity.onDismissFinish(this.activity, dialogInterface);
    }
}
