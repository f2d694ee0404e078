/*
 * Dispatches alarm broadcasts by action to the charge, shutdown and battery-saver helpers; an
 * action it does not know does nothing.
 */
package com.miui.powercenter.provider;

import android.os.PowerManager;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.powercenter.savemode.PowerSaveFragment;

import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;

/**
 * The power centre's alarms: wireless-charge silence (each applies the present state and sets the
 * next), the battery-saver schedule (turns the saver on or off and sets the next day's) and
 * scheduled power off.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_START_WIRELESS_CHARGE_SILENCE".equals(action) || "ACTION_END_WIRELESS_CHARGE_SILENCE".equals(action)) {
            ChargeGuideHelper.setWirelessSilenceAlarm(context);
        } else if (PowerShutdownOnTime.ACTION_SHUTDOWN.equals(action)) {
            // If the feature was turned off after the alarm was set, the alarm is ignored and no
            // next one is scheduled.
            if (FenriMexConfig.isShutdownOnTimeEnabled()) {
                // The next shutdown is scheduled before powering off, because nothing after the
                // shutdown call can be relied on to run.
                PowerShutdownOnTime.applySchedule(context);
                context.getSystemService(PowerManager.class).shutdown(false, "scheduled", false);
            }
        } else if (PowerSaveFragment.ACTION_SCHEDULE_START.equals(action) || PowerSaveFragment.ACTION_SCHEDULE_END.equals(action)) {
            // The start action turns the saver on and the end action turns it off. applySchedule
            // then sets both next alarms; the one that just fired lands on the following day,
            // because its time is now at or before the current time.
            BatteryUtils.setPowerSaveMode(context, PowerSaveFragment.ACTION_SCHEDULE_START.equals(action));
            PowerSaveFragment.applySchedule(context);
        }
    }
}
