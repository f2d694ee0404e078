package com.miui.warningcenter.mijia;

import Ya.a_2;

/**
 * Lets code typed against a_2 obtain WarningCenterAlertActivity.provideValue for this activity.
 */
public final class AlertActivityValueSupplier implements a_2 {
    public final WarningCenterAlertActivity activity;

    public AlertActivityValueSupplier(WarningCenterAlertActivity warningCenterAlertActivity) {
        this.activity = warningCenterAlertActivity;
    }

    @Override
    public final Object invoke() {
        return WarningCenterAlertActivity.provideValue(this.activity);
    }
}
