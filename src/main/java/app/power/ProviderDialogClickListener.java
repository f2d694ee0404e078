/*
 * Forwards each button click on a dialog to the static BatteryInfoProvider.onDialogClick, passing
 * the captured provider, the dialog and the clicked-button value unchanged.
 */
package app.power;

import android.content.DialogInterface;

public final class ProviderDialogClickListener implements DialogInterface.OnClickListener {
    public final BatteryInfoProvider owner;

    public ProviderDialogClickListener(BatteryInfoProvider owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BatteryInfoProvider.onDialogClick(this.owner, dialogInterface, i);
    }
}
