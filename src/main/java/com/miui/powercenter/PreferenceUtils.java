package com.miui.powercenter;

import android.content.SharedPreferences;

import com.miui.securitycenter.Application;

/**
 * Power centre preferences read by the battery page: how many times the page was shown with the
 * battery feature on. Kept in the power centre's own preference file (FenriMexConfig's).
 */
public abstract class PreferenceUtils {
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences("fenrimex_config", 0);
    }

    public static int getVisitCount() {
        return prefs().getInt("battery_visit_count", 0);
    }

    public static void setVisitCount(int count) {
        prefs().edit().putInt("battery_visit_count", count).apply();
    }
}
