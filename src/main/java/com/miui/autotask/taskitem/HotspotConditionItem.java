/*
 * Hotspot condition met when the Wi-Fi access point's enabled state equals the switch. The state
 * comes from WifiManager's getWifiApState and WIFI_AP_STATE_ENABLED, both reached by reflection.
 */
package com.miui.autotask.taskitem;

import android.net.wifi.WifiManager;

import com.miui.securitycenter.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HotspotConditionItem extends HotspotItem {
    @Override
    public String getKey() {
        return "key_hotspot_condition_item";
    }

    @Override
    public boolean isConditionMet() {
        WifiManager wifiManager = (WifiManager) Application.getInstance().getSystemService(WifiManager.class);
        boolean isMet = false;
        // Any failure in the reflective calls is caught and yields false. This includes a missing
        // member, denied access or a null manager on invoke, so the condition is then never met
        // whatever the switch says.
        try {
            Field wifiApStateEnabled = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLED");
            Method getWifiApState = WifiManager.class.getMethod("getWifiApState", new Class[0]);
            Integer apState = (Integer) getWifiApState.invoke(wifiManager, new Object[0]);
            Integer enabledState = (Integer) wifiApStateEnabled.get(wifiManager);
            boolean isApEnabled;
            if (apState.intValue() == enabledState.intValue()) {
                isApEnabled = true;
            } else {
                isApEnabled = false;
            }
            if (isApEnabled == isSwitchOn()) {
                isMet = true;
            }
            return isMet;
        } catch (Exception e) {
            return false;
        }
    }
}
