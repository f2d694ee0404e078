/*
 * Each invoke calls provideValue on the held activity at that moment, so a caller expecting a
 * Function0 reads the activity's current result rather than one fixed at construction.
 */
package com.miui.warningcenter.mijia;

import kotlin.jvm.functions.Function0;

/**
 * Lets code typed against Function0 obtain WarningCenterAlertActivity.provideValue for this activity.
 */
public final class AlertActivityValueSupplier implements Function0 {
    public final WarningCenterAlertActivity activity;

    public AlertActivityValueSupplier(WarningCenterAlertActivity warningCenterAlertActivity) {
        this.activity = warningCenterAlertActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.provideValue();
    }
}
