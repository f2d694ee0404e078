/*
 * Forwards a dialog's cancel event to the AccessibilityServiceActivity it was built with, so that
 * activity's cancel() runs whenever the dialog is cancelled.
 */
package com.miui.permcenter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

public final class AccessibilityCancelListener implements OnCancelListener {
    public final AccessibilityServiceActivity activity;

    public AccessibilityCancelListener(AccessibilityServiceActivity accessibilityServiceActivity) {
        this.activity = accessibilityServiceActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancel();
    }
}
