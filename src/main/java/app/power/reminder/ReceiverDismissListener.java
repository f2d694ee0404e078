/*
 * Dismiss listener for the OTG reminder dialog. It forwards to the receiver, which clears its
 * dialog field so the next reminder builds a new dialog.
 */
package app.power.reminder;

import android.content.DialogInterface;

public final class ReceiverDismissListener implements DialogInterface.OnDismissListener {
    public final PowerCommonPermissionReceiver receiver;

    public ReceiverDismissListener(PowerCommonPermissionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        PowerCommonPermissionReceiver.dispatchDismiss(this.receiver, dialog);
    }
}
