// Stand-in for the analytics SDK's config store (config.PreferenceUtils), written from its callers in this tree.
package com.xiaomi.onetrack.config;

/**
 * The configs the analytics service delivers per app. No such service runs here, so no config
 * was delivered: every lookup gives its default.
 */
public class PreferenceUtils {
    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    public int getEventConfigInt(String appId, String category, String key, int defaultValue) {
        return defaultValue;
    }

    public org.json.JSONObject getMonitorConfig(String appId) {
        return null;
    }
}
