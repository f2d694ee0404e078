package com.miui.powercenter.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.powercenter.savemode.PowerSaveFragment;

import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;

/**
 * The power centre's alarms: wireless-charge silence (each applies the present state and sets the
 * next) and the battery-saver schedule (turns the saver on or off and sets the next day's).
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_START_WIRELESS_CHARGE_SILENCE".equals(action) || "ACTION_END_WIRELESS_CHARGE_SILENCE".equals(action)) {
            ChargeGuideHelper.setWirelessSilenceAlarm(context);
        } else if (PowerSaveFragment.ACTION_SCHEDULE_START.equals(action) || PowerSaveFragment.ACTION_SCHEDULE_END.equals(action)) {
            BatteryUtils.setPowerSaveMode(context, PowerSaveFragment.ACTION_SCHEDULE_START.equals(action));
            PowerSaveFragment.applySchedule(context);
        }
    }
}
