/*
 * Stores the Wi-Fi key and SSID of a task condition, which Gson reads and writes under the short
 * JSON names "d" and "c"; the condition itself always reports unmet.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class WlanSpecifiedConditionItem extends TaskItem {

    @SerializedName("d")
    private String wlanKey;

    @SerializedName("c")
    private String wlanSSID;

    @Override
    public boolean hasSwitch() {
        // True only when getKey() returns a non-null, non-empty string.
        return !TextUtils.isEmpty(getKey());
    }

    @Override
    public boolean isConditionMet() {
        return false;
    }

    public String getWlanKey() {
        return this.wlanKey;
    }

    public String getWlanSSID() {
        return this.wlanSSID;
    }

    public void setWlanKey(String str) {
        this.wlanKey = str;
    }

    public void setWlanSSID(String str) {
        this.wlanSSID = str;
    }
}
