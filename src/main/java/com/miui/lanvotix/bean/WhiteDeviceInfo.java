/*
 * Keeps the two display timestamps for a questionnaire on a white device, each stored as a decimal
 * millisecond string. Questionnaire.updateShowState fills each one only while it is empty, and
 * once both are set the questionnaire is invalidated.
 */
package com.miui.lanvotix.bean;

import android.text.TextUtils;

public class WhiteDeviceInfo {

    /**
     * Empty and null both count as unset, because every check on these fields, here and in
     * Questionnaire, goes through TextUtils.isEmpty.
     */
    private String displayTimeStampNotification;
    private String displayTimeStampSettings;

    public WhiteDeviceInfo(String displayTimeStampNotification, String displayTimeStampSettings) {
        this.displayTimeStampNotification = displayTimeStampNotification;
        this.displayTimeStampSettings = displayTimeStampSettings;
    }

    public String getDisplayTimeStampNotification() {
        return displayTimeStampNotification;
    }

    public String getDisplayTimeStampSettings() {
        return displayTimeStampSettings;
    }

    /**
     * False only when both timestamps are present. Questionnaire.updateShowState sets is_valid to 0
     * under the same condition.
     */
    public boolean isValid() {
        return TextUtils.isEmpty(displayTimeStampNotification) || TextUtils.isEmpty(displayTimeStampSettings);
    }

    public void setDisplayTimeStampNotification(String displayTimeStampNotification) {
        this.displayTimeStampNotification = displayTimeStampNotification;
    }

    public void setDisplayTimeStampSettings(String displayTimeStampSettings) {
        this.displayTimeStampSettings = displayTimeStampSettings;
    }

    @Override
    public String toString() {
        return "WhiteDeviceInfo{" +
                "displayTimeStampNotification='" + displayTimeStampNotification + '\'' +
                ", displayTimeStampSettings='" + displayTimeStampSettings + '\'' +
                '}';
    }
}
