/*
 * Reads two global settings that gate a Bluetooth restrict mode and, when the mode is on, reports
 * a state change to the Bluetooth package through a foreground broadcast to the current user.
 * setBluetoothRestrict checks the mode first and only then sends, so callers get false and no
 * broadcast when support or the mode is off.
 */
package com.miui.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public abstract class BluetoothUtils {
    /**
     * Builds an explicit broadcast aimed at the Bluetooth package, carrying the previous and new
     * adapter states plus a true marker extra; nothing here checks the restrict settings.
     */
    public static void sendBluetoothRestrictChange(Context context, int prevState, int newState) {
        StringBuilder sb = new StringBuilder();
        sb.append("changeBluetoothRestrictState + prevState = ");
        sb.append(prevState);
        sb.append(" newState = ");
        sb.append(newState);
        Log.i("BluetoothUtils", sb.toString());
        Intent intent = new Intent("android.xiaomi.bluetooth.WRITE_RESTRICT_STATE_CHANGED");
        intent.setPackage("com.android.bluetooth");
        intent.putExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", prevState);
        intent.putExtra("android.bluetooth.adapter.extra.STATE", newState);
        intent.putExtra("android.xiaomi.bluetooth.BLUETOOTH_RESTRICT_STATE_WRITE", true);
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcastAsUser(intent, UserUtils.getCurrentUserHandle());
    }

    /**
     * Sends nothing and returns false unless restrict mode is already on. on true reports a 10 ->
     * 12 change, false reports 12 -> 10.
     */
    public static boolean setBluetoothRestrict(Context context, boolean on) {
        if (!isInBluetoothRestrictMode(context)) {
            return false;
        }
        sendBluetoothRestrictChange(context, on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        return true;
    }

    public static boolean isInBluetoothRestrictMode(Context context) {
        // Support is checked first; with support off, the restrict state setting is never read.
        if (!isSupportBluetoothRestrict(context)) {
            return false;
        }
        int restrictState = Settings.Global.getInt(context.getContentResolver(), "bluetooth_restricte_state", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("isInBluetoothRestrictMode: ");
        sb.append(restrictState);
        Log.d("BluetoothUtils", sb.toString());
        return restrictState == 1;
    }

    public static boolean isSupportBluetoothRestrict(Context context) {
        // A missing setting reads as 0, so restrict support is off unless the value is exactly 1.
        int supportFlag = Settings.Global.getInt(context.getContentResolver(), "enable_bluetooth_restricte", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("isSupportBluetoothRestrict: ");
        sb.append(supportFlag);
        Log.d("BluetoothUtils", sb.toString());
        return supportFlag == 1;
    }
}
