/*
 * Condition met when the Wi-Fi enabled state equals the switch value.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miui.securitycenter.Application;

public class WlanConditionItem extends WlanItem {
    @Override
    public String getKey() {
        return "key_wlan_condition_item";
    }

    @Override
    public boolean isConditionMet() {
        boolean isSwitchOn = isSwitchOn();
        WifiManager wifiManager = (WifiManager) ((Context) Application.getInstance()).getApplicationContext().getSystemService("wifi");
        // Without a WifiManager, Wi-Fi counts as off, so the condition is met only when the switch
        // is off.
        return wifiManager == null ? !isSwitchOn : wifiManager.isWifiEnabled() == isSwitchOn;
    }
}
