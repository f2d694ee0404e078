/*
 * Tracks, in thisTimeNoProtect, whether "this time no protect" is reset (-1), can work (0) or
 * working (1), and updates charge settings as modes open and close. Each state change calls
 * FenriMexConfig.notifyChange. ChargeProtectFeature creates one instance in initProtectMode and
 * hands it to every protector.
 */
package com.miui.fenrimex.charge.protect;

import battery.health.BatteryUtils;

import android.content.Context;
import android.util.Log;

import protectmode.BaseChargeProtectMode;

import app.power.BatteryInfoProvider;
import app.power.ChargeSettingsUtils;

import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;

public class ProtectReminder {

    public Context context;

    public int thisTimeNoProtect = -1;

    public ProtectReminder(Context context) {
        this.context = context;
    }

    /**
     * Resets charge settings only for the high-temperature, navigation and night mode names.
     * Closing any other mode leaves them untouched.
     */
    public void closeProtect(Context context, String modeName) {
        Log.i("SmartChargeProtectReminder", "closeProtect: " + modeName);
        if ("MODE_HIGH_TEMP".equals(modeName) || "MODE_NAVIGATION".equals(modeName) || "MODE_NIGHT".equals(modeName)) {
            ChargeSettingsUtils.resetChargeSettings(context);
        }
    }

    public int getThisTimeNoProtect() {
        Log.i("SmartChargeProtectReminder", "getThisTimeNoProtect: " + thisTimeNoProtect);
        return thisTimeNoProtect;
    }

    /**
     * Mode value exactly 1000 sets the charge protect mode and state 0, unless the battery is at
     * 100 or protection is unsupported; in that case nothing changes. Values above 1000 reset to
     * -1, and values below 1000 do nothing.
     */
    public void openProtect(Context context, BaseChargeProtectMode protector) {
        Log.i("SmartChargeProtectReminder", "openProtect: " + protector.getModeName() + ", myUserId = " + UserUtils.getMyUserId());
        if (protector.getModeValue() == 1000) {
            if (BatteryInfoProvider.getInstance().getBatteryLevel() >= 100 || !BatteryUtils.isChargeProtectSupported()) {
                return;
            }
            ChargeSettingsUtils.setChargeProtectMode(context, protector.getModeName());
            setCanWork();
        } else if (protector.getModeValue() > 1000) {
            resetProtect();
        }
    }

    public void setCanWork() {
        thisTimeNoProtect = 0;
        FenriMexConfig.notifyChange();
    }

    public void resetProtect() {
        thisTimeNoProtect = -1;
        ChargeSettingsUtils.resetChargeSettings(context);
        FenriMexConfig.notifyChange();
    }

    public void setWorking() {
        thisTimeNoProtect = 1;
        FenriMexConfig.notifyChange();
    }
}
