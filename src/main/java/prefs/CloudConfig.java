/*
 * Each getter reads AppSettingsPrefs on every call, so a newly stored value shows up at once.
 * Nothing here writes or caches these keys, and the shared instance holds no state.
 */
package prefs;

import android.text.TextUtils;

import app.settings.AppSettingsPrefs;

/**
 * Game toolbox switches that the cloud config pushes down and the app keeps in its settings
 * store. Without a pushed value casual mode stays off and the turbo white list is empty.
 */
public class CloudConfig {
    private static final String KEY_CASUAL_MODE = "gb_cloud_casual_mode_enabled";
    private static final String KEY_TURBO_WHITE_LIST = "gb_cloud_turbo_white_list";
    private static final String KEY_WEB_PANEL = "gb_cloud_web_panel_enabled";
    private static final String KEY_CASUAL_GUIDE_ANIM = "gb_cloud_casual_guide_anim_config";
    private static final CloudConfig sInstance = new CloudConfig();

    private CloudConfig() {
    }

    public static CloudConfig getInstance() {
        return sInstance;
    }

    public boolean isCasualModeEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_CASUAL_MODE, false);
    }

    /** The casual mode guide's animation config (JSON), or empty when none was pushed. */
    public String getCasualGuideAnimConfig() {
        // The "" default is returned as is, and a stored value isn't checked to be valid JSON.
        return AppSettingsPrefs.getString(KEY_CASUAL_GUIDE_ANIM, "");
    }

    /** Whether promo links may open the web panel; off without a pushed value. */
    public boolean isWebPanelEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_WEB_PANEL, false);
    }

    /** "ALL_SUPPORTED", or the packages joined by commas; empty when none was pushed. */
    public String getTurboWhiteList() {
        String list = AppSettingsPrefs.getString(KEY_TURBO_WHITE_LIST, "");
        // Folds a null as well as an empty value into "", so callers never get null.
        return TextUtils.isEmpty(list) ? "" : list;
    }
}
