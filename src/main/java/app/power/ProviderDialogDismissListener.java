/*
 * Forwards the dismissal of a dialog to the static BatteryInfoProvider.onDialogDismiss, passing
 * the provider captured at construction together with the dismissed dialog interface.
 */
package app.power;

import android.content.DialogInterface;

public final class ProviderDialogDismissListener implements DialogInterface.OnDismissListener {
    public final BatteryInfoProvider owner;

    public ProviderDialogDismissListener(BatteryInfoProvider batteryInfoProvider) {
        this.owner = batteryInfoProvider;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BatteryInfoProvider.onDialogDismiss(this.owner, dialogInterface);
    }
}
