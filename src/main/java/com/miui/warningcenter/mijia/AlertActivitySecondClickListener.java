/*
 * Forwards every click on the view it is attached to into handleSecondClick of the held activity,
 * the counterpart of the other click listener.
 */
package com.miui.warningcenter.mijia;

import android.view.View;

public final class AlertActivitySecondClickListener implements View.OnClickListener {
    public final WarningCenterAlertActivity activity;

    public AlertActivitySecondClickListener(WarningCenterAlertActivity warningCenterAlertActivity) {
        this.activity = warningCenterAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleSecondClick(view);
    }
}
