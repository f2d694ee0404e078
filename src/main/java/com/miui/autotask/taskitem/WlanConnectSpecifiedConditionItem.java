/*
 * Condition met when the SSID of the current Wi-Fi connection equals the stored SSID. The title
 * names the SSID, or falls back to a generic string when none is stored.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class WlanConnectSpecifiedConditionItem extends WlanSpecifiedConditionItem {
    @Override
    public int getIconResId() {
        return R.drawable.wlan_connect_specified_condition_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.wlan_connect_specified_condition_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_wlan_connect_specified_condition_item";
    }

    @Override
    public String getTitle() {
        if (TextUtils.isEmpty(getWlanSSID())) {
            return getStringRes(R.string.wlan_connect_specified_condition_item_title_2);
        }
        Application application = Application.getInstance();
        Object[] objArr = new Object[1];
        String wlanSSID = getWlanSSID();
        objArr[0] = wlanSSID;
        return application.getString(R.string.wlan_connect_specified_condition_item_title, objArr);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.wlan_connect_specified_condition_item_description);
    }

    @Override
    public int getImageResId() {
        return R.drawable.wlan_connect_specified_condition_item_image_res_id;
    }

    @Override
    public boolean isConditionMet() {
        Context context = Application.getInstance();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WifiManager.class);
        // No WifiManager or no connection info means the condition is not met.
        if (wifiManager == null) {
            return false;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return false;
        }
        String ssid = connectionInfo.getSSID();
        boolean hiddenSSID = connectionInfo.getHiddenSSID();
        // The reported SSID is wrapped in quotes
        if (ssid != null && ssid.length() > 2) {
            // Strips the first and last character only when the SSID is longer than two
            // characters; for example "\"Home\"" becomes Home. Shorter values are compared as
            // reported.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // TextUtils.equals treats two nulls as equal, so a null SSID matches a null stored SSID.
        if (TextUtils.equals(ssid, getWlanSSID())) {
            return true;
        }
        return false;
    }
}
