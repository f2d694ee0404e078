/*
 * Forwards dialog button presses to the about-info fragment's static dismissDialog; it holds no
 * state, so one instance can serve any dialog.
 */
package com.miui.electricrisk;

import android.content.DialogInterface;

public final class AboutInfoDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ElectricProtectPhoneFragment.AboutInfoFragment.dismissDialog(dialogInterface, which);
    }
}
