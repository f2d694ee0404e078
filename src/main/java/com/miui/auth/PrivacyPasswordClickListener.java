/*
 * Click listener that forwards the captured PrivacyPasswordActivity, the dialog and the button
 * index to the static PrivacyPasswordActivity.onDialogClick, so all handling stays in the
 * activity.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class PrivacyPasswordClickListener implements DialogInterface.OnClickListener {
    public final PrivacyPasswordActivity activity;

    public PrivacyPasswordClickListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PrivacyPasswordActivity.onDialogClick(activity, dialogInterface, i);
    }
}
