/*
 * Hands a notice dialog's dismissal to the static BatteryInfoProvider.onNoticeDismiss, passing the
 * provider stored at construction along with the dismissed dialog interface.
 */
package app.power;

import android.content.DialogInterface;

public final class ProviderNoticeDismissListener implements DialogInterface.OnDismissListener {
    public final BatteryInfoProvider owner;

    public ProviderNoticeDismissListener(BatteryInfoProvider batteryInfoProvider) {
        this.owner = batteryInfoProvider;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BatteryInfoProvider.onNoticeDismiss(this.owner, dialogInterface);
    }
}
