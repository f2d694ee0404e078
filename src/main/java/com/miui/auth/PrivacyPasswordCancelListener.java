/*
 * Cancel listener that forwards the captured PrivacyPasswordActivity and the cancelled dialog to
 * the static PrivacyPasswordActivity.onDialogCancel, so all handling stays in the activity.
 */
package com.miui.auth;

import android.content.DialogInterface;

public final class PrivacyPasswordCancelListener implements DialogInterface.OnCancelListener {
    public final PrivacyPasswordActivity activity;

    public PrivacyPasswordCancelListener(PrivacyPasswordActivity privacyPasswordActivity) {
        this.activity = privacyPasswordActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PrivacyPasswordActivity.onDialogCancel(activity, dialogInterface);
    }
}
