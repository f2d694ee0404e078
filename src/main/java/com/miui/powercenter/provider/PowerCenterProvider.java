/*
 * Answers cross-process call() requests for the power centre by method name, each handing off to a
 * charge or battery helper and packing any answer into a fresh Bundle under a key chosen per
 * method. Table access is not offered: query, getType and insert give null, and delete and update
 * give 0. No state is kept here, and onCreate does no setup, so every call reads the helpers'
 * values at the moment it runs.
 */
package com.miui.powercenter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.fenrimex.charge.protect.ChargeProtectFeature;

import app.power.ChargeSettingsUtils;
import battery.health.BatteryStateUtils;
import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;
import battery.health.SmartChargeUtils;

/**
 * The power centre's calls for other parts and processes (authorities com.miui.powercenter.provider
 * and com.miui.fenrimex.provider): night-charge support, the skip-protection-once state, the
 * battery health value, the wireless-charge silence alarms and charge-protect updates.
 */
public class PowerCenterProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // method must be non-null, since a switch on a null String throws NullPointerException. An
        // unknown name returns null rather than an empty Bundle, so a caller can tell that it was
        // not handled.
        switch (method) {
            case "getSupportNightProtect":
                result.putBoolean("support", BatteryStateUtils.isNightChargeSupported());
                break;
            // Gives the same answer as getSupportNightProtect, but under key_support_night_charge
            // instead of support, so each caller finds the key it expects.
            case "support_night_charge":
                result.putBoolean("key_support_night_charge", BatteryStateUtils.isNightChargeSupported());
                break;
            case "getThisTimeNoProtect":
                // The charge protection's own state: -1 reset, 0 may run, 1 skipped this time.
                result.putInt("once_no_protect", ChargeProtectFeature.getInstance().getThisTimeNoProtect());
                break;
            // This is an action only, and the Bundle it returns is empty.
            case "setThisTimeNoProtectWorking":
                ChargeProtectFeature.getInstance().postNoProtectWorking();
                break;
            case "getBatteryHealthValue":
                result.putInt("key_get_battery_health_value", BatteryUtils.getProxySoh(getContext()));
                break;
            case "navigationValueChange":
                ChargeSettingsUtils.updateProtectState(getContext());
                break;
            case "setStartSilenceAlarm":
                // Only an arg equal to openState arms the alarm. Any other value cancels it and
                // also turns wireless silence charging off.
                if (ChargeGuideHelper.openState.equals(arg)) {
                    ChargeGuideHelper.setWirelessSilenceAlarm(getContext());
                } else {
                    ChargeGuideHelper.cancelWirelessSilenceAlarm(getContext());
                    SmartChargeUtils.setWirelessSilenceCharge(false);
                }
                break;
            default:
                return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
