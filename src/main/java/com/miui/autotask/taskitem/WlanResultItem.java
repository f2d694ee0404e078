/*
 * Result that turns Wi-Fi on or off to match the switch value, with revert applying the opposite.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miui.securitycenter.Application;

public class WlanResultItem extends WlanItem {

    @Override
    public String getKey() {
        return "key_wlan_result_item";
    }

    @Override
    public void execute() {
        applyWifiEnabled(isSwitchOn());
    }

    @Override
    public void revert() {
        applyWifiEnabled(isSwitchOn() ^ true);
    }

    private void applyWifiEnabled(boolean isOn) {
        WifiManager wifiManager = (WifiManager) ((Context) Application.getInstance()).getApplicationContext().getSystemService("wifi");
        // Without a WifiManager the change is skipped without any log.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(isOn);
        }
    }
}
