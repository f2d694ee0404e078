/*
 * Forwards each dialog button press to the held about-info fragment's revokeAgreement, passing the
 * dialog and button index through unchanged.
 */
package com.miui.electricrisk;

import android.content.DialogInterface;

public final class AboutInfoDialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * The fragment that receives every button press; it is set once in the constructor.
     */
    public final ElectricProtectPhoneFragment.AboutInfoFragment fragment;

    public AboutInfoDialogButtonListener(ElectricProtectPhoneFragment.AboutInfoFragment aboutInfoFragment) {
        this.fragment = aboutInfoFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.revokeAgreement(dialogInterface, which);
    }
}
