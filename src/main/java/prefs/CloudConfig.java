package prefs;

import android.text.TextUtils;

import app.settings.Analytics;

/**
 * Game toolbox switches that the cloud config pushes down and the app keeps in its settings
 * store. Without a pushed value casual mode stays off and the turbo white list is empty.
 */
public class CloudConfig {
    private static final String KEY_CASUAL_MODE = "gb_cloud_casual_mode_enabled";
    private static final String KEY_TURBO_WHITE_LIST = "gb_cloud_turbo_white_list";
    private static final CloudConfig sInstance = new CloudConfig();

    private CloudConfig() {
    }

    public static CloudConfig getInstance() {
        return sInstance;
    }

    public boolean isCasualModeEnabled() {
        return Analytics.getBoolean(KEY_CASUAL_MODE, false);
    }

    /** "ALL_SUPPORTED", or the packages joined by commas; empty when none was pushed. */
    public String getTurboWhiteList() {
        String list = Analytics.getString(KEY_TURBO_WHITE_LIST, "");
        return TextUtils.isEmpty(list) ? "" : list;
    }
}
