/*
 * A process-wide singleton over the lucky_money_config preferences file. getInstance creates it
 * once from the application context. Each getter reads one key with a default, and each setter
 * writes one key with apply, which updates memory at once and disk later.
 */
package com.miui.luckymoney.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Lucky-money settings: the feature switch and the first-start flag, kept in preferences. */
public class CommonConfig {
    private static CommonConfig sInstance;
    private final SharedPreferences mPrefs;

    private CommonConfig(Context context) {
        // The application context is kept, so the singleton holds no activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("lucky_money_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized CommonConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonConfig(context);
        }
        return sInstance;
    }

    public boolean isFirstStartUp() {
        // This returns true until setFirstStartUp(false) has been stored.
        return mPrefs.getBoolean("first_start_up", true);
    }

    public void setFirstStartUp(boolean firstStartUp) {
        mPrefs.edit().putBoolean("first_start_up", firstStartUp).apply();
    }

    public boolean getXiaomiLuckyMoneyEnable() {
        // The feature is off until it is enabled and saved.
        return mPrefs.getBoolean("xiaomi_lucky_money_enable", false);
    }

    public void setXiaomiLuckyMoneyEnable(boolean enable) {
        mPrefs.edit().putBoolean("xiaomi_lucky_money_enable", enable).apply();
    }
}
