/*
 * Unchecks the fragment's privacy input checkbox when the confirmation dialog is cancelled,
 * reaching the private field through the fragment's package-level accessor.
 */
package com.miui.permcenter.settings;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final PrivacyInputModeFragment fragment;

    CancelListener(PrivacyInputModeFragment privacyInputModeFragment) {
        this.fragment = privacyInputModeFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        PrivacyInputModeFragment.getPrivacyInputPreference(this.fragment).setChecked(false);
    }
}
