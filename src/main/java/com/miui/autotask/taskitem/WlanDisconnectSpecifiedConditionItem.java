package com.miui.autotask.taskitem;

import android.text.TextUtils;

import autotask.BarrageReportTask;

import com.miui.securitycenter.Application;

public class WlanDisconnectSpecifiedConditionItem extends WlanSpecifiedConditionItem {
    @Override
    public int getIconResId() {
        return 2131231738;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231737;
    }

    @Override
    public String getKey() {
        return "key_wlan_disconnect_specified_condition_item";
    }

    @Override
    public String getTitle() {
        // Unlike the connect variant, this formats the SSID even when it is empty.
        Application application = Application.getInstance();
        Object[] objArr = new Object[1];
        String wlanSSID = getWlanSSID();
        objArr[0] = wlanSSID;
        return application.getString(2131886879, objArr);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893191);
    }

    @Override
    public int getImageResId() {
        return 2131231739;
    }

    /**
     * Met when the previous scene equals the configured SSID. The current connection is not
     * checked, and two nulls count as equal.
     */
    @Override
    public boolean isConditionMet() {
        return TextUtils.equals(getWlanSSID(), BarrageReportTask.getInstance().getPreviousScene());
    }
}
