/*
 * Handles notification and system broadcast actions for power features by matching the intent
 * action against a fixed list of strings and running one branch. Most branches first cancel the
 * notification that produced the action and then apply the matching setting change. The power-save
 * and performance-mode branches also record analytics events. Actions that match none of the
 * strings are ignored, and the receiver keeps no state between broadcasts.
 */
package com.miui.fenrimex.powerui;

import battery.health.BatteryUtils;
import battery.health.BatteryRecordUtils;
import battery.health.ChargeGuideHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.FenriMexConfig;

import app.power.ChargeSettingsUtils;

import analytics.carsickness.AnalyticsTracker;

public class PowerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison calls equals on the literal, so a null action matches nothing instead of
        // throwing.
        if ("com.android.systemui.OPEN_SAVE_MODE".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelLowBatteryNotification(context);
            ChargeSettingsUtils.openPowerSaveMode(context);
            AnalyticsTracker.trackPowerSaveModeSwitch(true, "LowBatteryNotification");
            AnalyticsTracker.trackPowerSaveModeOpened();
        } else if ("com.miui.fenrimex.powerui_18W_REVERSE_CHARGE".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelReverseChargeNotification(context);
            BatteryRecordUtils.isReverseQuickCharge();
        } else if ("com.android.systemui.CLOSE_SAVE_MODE".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelSaveModeNotification(context);
            BatteryUtils.setPowerSaveMode(context, false);
            AnalyticsTracker.trackPowerSaveModeSwitch(false, "LowBatteryNotification");
            AnalyticsTracker.trackPowerSaveModeClosed();
        } else if ("com.android.systemui.CLOSE_PERFORMANCE_MODE".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelPerformanceModeNotification(context);
            BatteryUtils.setPerformanceMode(context, false, true);
            AnalyticsTracker.trackPerformanceModeSwitch(false, "performance_mode_activated_noti");
            AnalyticsTracker.trackPerformanceModeClosed();
        } else if ("com.miui.fenrimex.powerui.CANCEL_TEMP_NOTIFI".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelTempNotification(context);
        } else if ("com.miui.fenrimex.powerui.CANCEL_EXTREME_MODE".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelExtremeModeNotification(context);
            BatteryUtils.exitExtremeMode(context, true, true);
        } else if ("com.miui.fenrimex.CANCEL_WIRELESS_CHARGE_NOTIFI".equals(intent.getAction())) {
            ChargeSettingsUtils.cancelDorvoTiaNotification(context);
            // Beyond removing the notification, the cancellation is also recorded in
            // FenriMexConfig.
            FenriMexConfig.markDorvoTiaNotificationCanceled();
        } else if ("com.miui.fenrimex.CLOSE_SMART_DISCHARGE".equals(intent.getAction())) {
            // Unlike most branches, this one cancels no notification; it closes navigation
            // protection and stores smart discharge as disabled.
            ChargeProtectHelper.closeNavigationProtect();
            FenriMexConfig.setSmartDischargeEnabled(false);
        } else if ("com.miui.fenrimex.HIGH_FPS_VIDEO_SHOW_DIALOG".equals(intent.getAction())) {
            ChargeSettingsUtils.showHighFpsVideoDialog(context);
            AnalyticsTracker.trackHighFpsVideo("dialog");
        } else if ("com.miui.fenrimex.CAR_HIGH_TEMP_PROTECT".equals(intent.getAction())) {
            // These two branches show UI directly and cancel nothing; the stand dialog is always
            // opened with the USE_STAND mode string.
            ChargeSettingsUtils.showCarHighTempProtect(context);
        } else if ("com.miui.fenrimex.ACTION_CHARGE_SPECIAL_STAND".equals(intent.getAction())) {
            ChargeSettingsUtils.showChargeStandDialog(context, "USE_STAND");
        } else if ("com.miui.fenrimex.ACTION_INTELLECT_CHARGE_PROTECT".equals(intent.getAction())) {
            // Only sets the one-time skip and logs; no notification or analytics call is made.
            ChargeGuideHelper.setNoProtectOnce(context);
            Log.i("PowerReceiver", "ACTION_INTELLECT_PROTECT onReceive: ");
        }
    }
}
