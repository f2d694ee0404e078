/*
 * Forwards every click on the view it is attached to into handleClick of the
 * WarningCenterAlertActivity passed to its constructor.
 */
package com.miui.warningcenter.mijia;

import android.view.View;

public final class AlertActivityClickListener implements View.OnClickListener {
    public final WarningCenterAlertActivity activity;

    public AlertActivityClickListener(WarningCenterAlertActivity warningCenterAlertActivity) {
        this.activity = warningCenterAlertActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleClick(view);
    }
}
