/*
 * Reads and writes the phone manager's saved flags, sizes and dates through AppSettingsPrefs, one
 * static method per value, with no caching of its own. Every key starts with "norlania_". Renaming
 * a key orphans its stored value, and the getter then falls back to its default.
 */
package com.miui.norlania;

import android.content.Context;

import java.util.Date;

import app.settings.AppSettingsPrefs;

/**
 * The phone manager's badge state, kept in the app's settings: which new features were seen, the
 * chat apps' cache sizes the cleaner last measured and whether their clean prompts still show, and
 * the update state when the manager entry was last opened, and the load and recommendation state
 * of its cards.
 */
public abstract class GarbageCleanPrefs {
    /**
     * Holds the update state passed to setEntryVisited, stored as a long.
     */
    private static final String KEY_ENTRY_VISITED = "norlania_entry_visited_state";
    /**
     * Both size getters return 0 until a size has been stored.
     */
    private static final String KEY_WECHAT_SIZE = "norlania_wechat_cache_size";
    private static final String KEY_QQ_SIZE = "norlania_qq_cache_size";
    /**
     * Clean prompts stay enabled, with a default of true, until a setter turns them off.
     */
    private static final String KEY_WECHAT_ENABLED = "norlania_wechat_clean_enabled";
    private static final String KEY_QQ_ENABLED = "norlania_qq_clean_enabled";

    /**
     * The manager's cards are loading for the first time since the app started.
     */
    public static void setFirstLoad(boolean firstLoad) {
        AppSettingsPrefs.putBoolean("norlania_first_load", firstLoad);
    }

    public static void setLoadRequested(boolean requested) {
        AppSettingsPrefs.putBoolean("norlania_load_requested", requested);
    }

    /**
     * When a new feature was last pointed at; the epoch before any.
     */
    public static Date getNewFeatureDate() {
        // Dates are stored as epoch milliseconds; with nothing stored, the default 0 gives the
        // epoch itself, so any real date compares later.
        return new Date(AppSettingsPrefs.getLong("norlania_new_feature_date", 0L));
    }

    /**
     * When a function was last recommended; the epoch before any.
     */
    public static Date getLastRecommendDate() {
        return new Date(AppSettingsPrefs.getLong("norlania_last_recommend_date", 0L));
    }

    /**
     * Stores the given long as is; no timestamp is kept with it.
     */
    public static void setEntryVisited(long updateState) {
        AppSettingsPrefs.putLong(KEY_ENTRY_VISITED, updateState);
    }

    public static boolean isNewFeatureSeen(String action) {
        // One flag per action string, so action "clean" is kept under
        // "norlania_feature_seen_clean"; an action never marked reads false.
        return AppSettingsPrefs.getBoolean("norlania_feature_seen_" + action, false);
    }

    public static void markNewFeatureSeen(String action, boolean seen) {
        // Passing false clears the seen mark again.
        AppSettingsPrefs.putBoolean("norlania_feature_seen_" + action, seen);
    }

    public static long getWechatSize(Context context) {
        return AppSettingsPrefs.getLong(KEY_WECHAT_SIZE, 0L);
    }

    public static long getQqSize(Context context) {
        return AppSettingsPrefs.getLong(KEY_QQ_SIZE, 0L);
    }

    public static boolean isWechatCleanEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_WECHAT_ENABLED, true);
    }

    public static void setWechatCleanEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean(KEY_WECHAT_ENABLED, enabled);
    }

    public static boolean isQqCleanEnabled() {
        return AppSettingsPrefs.getBoolean(KEY_QQ_ENABLED, true);
    }

    public static void setQqCleanEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean(KEY_QQ_ENABLED, enabled);
    }
}
