/*
 * A singleton over the single na_common_config preferences file, built once from the application
 * context. Every getter reads one key with a default: null for the string and false for the flags.
 * Every setter writes one key with apply, which updates memory at once and the file later.
 * setHasTrafficReminder is the only setter that builds its key from an argument.
 */
package com.miui.networkassistant.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Network assistant settings that belong to the device rather than to one SIM, in shared
 * preferences.
 */
public class CommonConfig {
    private static CommonConfig sInstance;
    private final SharedPreferences mPrefs;

    private CommonConfig(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("na_common_config", Context.MODE_PRIVATE);
    }

    public static synchronized CommonConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonConfig(context);
        }
        return sInstance;
    }

    /**
     * Returns null when nothing has been stored.
     */
    public String getOfflineCacheData() { return mPrefs.getString("offline_cache_data", null); }
    public void setOfflineCacheData(String data) { mPrefs.edit().putString("offline_cache_data", data).apply(); }

    /** Records that a traffic reminder was set up for the phone number. */
    public void setHasTrafficReminder(boolean has, String phoneNumber) {
        // The number is appended to the key as given: "123" gives has_traffic_reminder_123, and a
        // null number gives has_traffic_reminder_null.
        mPrefs.edit().putBoolean("has_traffic_reminder_" + phoneNumber, has).apply();
    }

    public boolean isEnableToSendMsgToCorrect() { return mPrefs.getBoolean("send_msg_to_correct", false); }
    public void setEnableToSendMsgToCorrect(boolean enable) { mPrefs.edit().putBoolean("send_msg_to_correct", enable).apply(); }
    public boolean isEnableToSendMsgToCorrectBill() { return mPrefs.getBoolean("send_msg_to_correct_bill", false); }
    public void setEnableToSendMsgToCorrectBill(boolean enable) { mPrefs.edit().putBoolean("send_msg_to_correct_bill", enable).apply(); }
    public boolean getXmanUninstalled() { return mPrefs.getBoolean("xman_uninstalled", false); }
    public void setXmanUninstalled(boolean uninstalled) { mPrefs.edit().putBoolean("xman_uninstalled", uninstalled).apply(); }
    public void setMiSimEnabled(boolean enabled) { mPrefs.edit().putBoolean("mi_sim_enabled", enabled).apply(); }
    public void setMiSimTips(String tips) { mPrefs.edit().putString("mi_sim_tips", tips).apply(); }
    public void setMiSimAction(String action) { mPrefs.edit().putString("mi_sim_action", action).apply(); }
}
