/*
 * Condition met when the stored SSID equals the monitor's previous scene. The check relies only on
 * AutoTaskConditionMonitor and never queries WifiManager.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import autotask.AutoTaskConditionMonitor;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class WlanDisconnectSpecifiedConditionItem extends WlanSpecifiedConditionItem {
    @Override
    public int getIconResId() {
        return R.drawable.wlan_disconnect_specified_condition_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.wlan_disconnect_specified_condition_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_wlan_disconnect_specified_condition_item";
    }

    @Override
    public String getTitle() {
        Application application = Application.getInstance();
        Object[] objArr = new Object[1];
        String wlanSSID = getWlanSSID();
        objArr[0] = wlanSSID;
        // Unlike the connect variant, there is no fallback for an empty SSID; it is always
        // formatted into the title.
        return application.getString(R.string.wlan_disconnect_specified_condition_item_title, objArr);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.wlan_disconnect_specified_condition_item_description);
    }

    @Override
    public int getImageResId() {
        return R.drawable.wlan_disconnect_specified_condition_item_image_res_id;
    }

    @Override
    public boolean isConditionMet() {
        // A null stored SSID matches a null previous scene, because TextUtils.equals treats two
        // nulls as equal.
        return TextUtils.equals(getWlanSSID(), AutoTaskConditionMonitor.getInstance().getPreviousScene());
    }
}
