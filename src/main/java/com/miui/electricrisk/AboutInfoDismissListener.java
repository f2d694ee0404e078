/*
 * Routes a dialog's dismissal to the held about-info fragment's cancelCountDown, so the fragment
 * hears of every close, whether by button or by cancel.
 */
package com.miui.electricrisk;

import android.content.DialogInterface;

public final class AboutInfoDismissListener implements DialogInterface.OnDismissListener {
    public final ElectricProtectPhoneFragment.AboutInfoFragment fragment;

    public AboutInfoDismissListener(ElectricProtectPhoneFragment.AboutInfoFragment aboutInfoFragment) {
        this.fragment = aboutInfoFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.cancelCountDown(dialogInterface);
    }
}
