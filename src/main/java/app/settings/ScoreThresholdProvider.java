package app.settings;

/**
 * Settings of the home data load and of the app-update entry, kept in the app's settings.
 */
public abstract class ScoreThresholdProvider {
    private static final String KEY_SYNC_ENABLED = "package_sync_enabled";
    private static final String KEY_SYNC_PENDING = "package_sync_pending";
    private static final String KEY_UPDATABLE_COUNT = "app_updatable_count";

    /**
     * Whether the home data load also sets the app's own entry on or off.
     */
    public static boolean isEnabled() {
        return Analytics.getBoolean(KEY_SYNC_ENABLED, false);
    }

    public static boolean isPending() {
        return Analytics.getBoolean(KEY_SYNC_PENDING, false);
    }

    public static void setPending(boolean pending) {
        Analytics.putBoolean(KEY_SYNC_PENDING, pending);
    }

    /**
     * The number of installed apps the app store has an update for, as it last told.
     */
    public static int getUpdatableCount() {
        return Analytics.getInt(KEY_UPDATABLE_COUNT, 0);
    }

    public static int getCount() {
        return getUpdatableCount();
    }
}
