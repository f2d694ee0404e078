// Stand-in for the analytics SDK's StorageUtils, written from its callers in this tree.
package com.xiaomi.onetrack.util;

import android.content.SharedPreferences;

import com.xiaomi.onetrack.app.AppInfo;

/** The monitor's per-app values, kept in the app's shared preferences. */
public class StorageUtils {
    private static SharedPreferences prefs() {
        return AppInfo.getContext().getSharedPreferences("onetrack_monitor", 0);
    }

    public static long getMonitorFetchCount(String appId) {
        return prefs().getLong("fetch_count_" + appId, 0);
    }

    public static void setMonitorFetchCount(String appId, long value) {
        prefs().edit().putLong("fetch_count_" + appId, value).apply();
    }

    public static String getMonitorConfig(String appId) {
        return prefs().getString("config_" + appId, "");
    }

    public static void setMonitorConfig(String appId, String config) {
        prefs().edit().putString("config_" + appId, config).apply();
    }

    public static String getFailedTicket(String appId) {
        return prefs().getString("failed_ticket_" + appId, "");
    }

    public static void setFailedTicket(String appId, String ticket) {
        prefs().edit().putString("failed_ticket_" + appId, ticket).apply();
    }

    public static void removeFailedTicket(String appId) {
        prefs().edit().remove("failed_ticket_" + appId).apply();
    }
}
