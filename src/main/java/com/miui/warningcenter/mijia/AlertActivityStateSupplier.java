package com.miui.warningcenter.mijia;

import Ya.a_2;

/**
 * Lets code typed against a_2 obtain WarningCenterAlertActivity.provideState for this activity.
 */
public final class AlertActivityStateSupplier implements a_2 {
    public final WarningCenterAlertActivity activity;

    public AlertActivityStateSupplier(WarningCenterAlertActivity warningCenterAlertActivity) {
        this.activity = warningCenterAlertActivity;
    }

    @Override
    public final Object invoke() {
        return WarningCenterAlertActivity.provideState(this.activity);
    }
}
