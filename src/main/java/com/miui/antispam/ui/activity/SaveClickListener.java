/*
 * Forwards a dialog click to saveAndFinish on the bound AntiSpamSelectAddressesActivity, passing
 * the dialog and the clicked button or index.
 */
package com.miui.antispam.ui.activity;

import android.content.DialogInterface;

public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final AntiSpamSelectAddressesActivity activity;

    public SaveClickListener(AntiSpamSelectAddressesActivity antiSpamSelectAddressesActivity) {
        this.activity = antiSpamSelectAddressesActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.saveAndFinish(dialogInterface, i);
    }
}
