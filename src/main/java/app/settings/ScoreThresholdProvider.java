/*
 * Static reads and writes of single keys in AppSettingsPrefs, each with its own default. The sync
 * flags default to off and the two privacy switches to on. The safe-score threshold defaults to 80
 * and the updatable count to 0. No state is held here.
 */
package app.settings;

/**
 * Settings of the home data load and of the app-update entry, kept in the app's settings.
 */
public abstract class ScoreThresholdProvider {
    private static final String KEY_SYNC_ENABLED = "package_sync_enabled";
    private static final String KEY_SYNC_PENDING = "package_sync_pending";
    private static final String KEY_UPDATABLE_COUNT = "app_updatable_count";
    private static final String KEY_WLAN_INFO = "privacy_wlan_info_enabled";
    private static final String KEY_RECOMMEND = "privacy_recommend_enabled";
    private static final String KEY_SAFE_THRESHOLD = "safe_score_threshold";
    private static final String KEY_CLEAN_THRESHOLD = "system_data_clean_threshold";

    /**
     * Whether the home data load also sets the app's own entry on or off.
     */
    public static boolean isEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_SYNC_ENABLED, false);
    }

    public static boolean isPending() {
        // False until setPending(true) has been stored.
        return AppSettingsPrefs.getBoolean(KEY_SYNC_PENDING, false);
    }

    public static void setPending(boolean pending) {
        AppSettingsPrefs.putBoolean(KEY_SYNC_PENDING, pending);
    }

    /**
     * The number of installed apps the app store has an update for, as it last told.
     */
    public static int getUpdatableCount() {
        return AppSettingsPrefs.getInt(KEY_UPDATABLE_COUNT, 0);
    }

    /**
     * Alias of getUpdatableCount that reads the same key.
     */
    public static int getCount() {
        return getUpdatableCount();
    }

    /**
     * The score from which the phone counts as safe.
     */
    public static int getThreshold() {
        // Defaults to 80. Nothing in this class writes this key.
        return AppSettingsPrefs.getInt(KEY_SAFE_THRESHOLD, 80);
    }

    public static boolean isWlanInfoEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_WLAN_INFO, true);
    }

    public static void setWlanInfoEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean(KEY_WLAN_INFO, enabled);
    }

    public static boolean isRecommendEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_RECOMMEND, true);
    }

    public static void setRecommendEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean(KEY_RECOMMEND, enabled);
    }

    /** The recommendation switch that the cloud requests report. */
    public static boolean isInterConfigSwitchOn() {
        return isRecommendEnabled();
    }

    /** Whether the user has ever set the recommendation switch (both defaults agree only once it is stored). */
    public static boolean isUserSet() {
        // When the key is unset, the two reads return true and false, which differ. Once any value
        // is stored, both reads return it and match. Example: a stored false gives false == false,
        // so the result is true.
        return AppSettingsPrefs.getBoolean(KEY_RECOMMEND, true) == AppSettingsPrefs.getBoolean(KEY_RECOMMEND, false);
    }

    /** The system-data size, in bytes, from which a clean is due; the given default until the cloud sets one. */
    public static long getStorageThreshold(long def) {
        // Read as a long, so the key must have been written with putLong, as setMemoryThreshold
        // does.
        return AppSettingsPrefs.getLong(KEY_CLEAN_THRESHOLD, def);
    }

    /**
     * Writes the same key that getStorageThreshold reads, despite the different name.
     */
    public static void setMemoryThreshold(long bytes) {
        AppSettingsPrefs.putLong(KEY_CLEAN_THRESHOLD, bytes);
    }
}
