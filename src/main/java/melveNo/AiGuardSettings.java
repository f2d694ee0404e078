/*
 * Stores guard feature flags, strings and lists in one private SharedPreferences file, and the
 * guard switch, score and garbage size in Settings.Secure. Many public methods are aliases over
 * one stored key, so a write through one is read back by all of them. Lists are kept as JSON array
 * strings. Every preference write uses apply(), so later reads in this process see it at once.
 */
package melveNo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.miui.common.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stored switches and values of the guard features. The user's consent (the CTA agreement, kept as
 * "data upload enabled") decides whether network features are allowed; the guard's own switch,
 * score and garbage size are system settings shared with the guard service.
 */
public abstract class AiGuardSettings {
    private static final String PREFS_NAME = "ai_guard_settings";
    private static final String KEY_DATA_UPLOAD = "data_upload_enabled";
    private static final String SETTING_GUARD_ENABLED = "ai_guard_enabled";
    private static final String SETTING_SCORE = "ai_guard_score";
    private static final String SETTING_GARBAGE_SIZE = "ai_guard_garbage_size";

    /**
     * Fetched on every call, so AppContextHolder must hold a context before any method here runs.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as "[]" and gives an empty list. Any JSONException while parsing clears
     * what was already read, so callers get an empty list rather than a partial one.
     */
    private static ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    private static void putList(String key, Collection<String> values) {
        // Overwrites the whole stored list with the entries in iteration order.
        prefs().edit().putString(key, new JSONArray(values).toString()).apply();
    }

    // ---- consent: network features run only after the user agreed
    public static void setDataUploadEnabled(boolean enabled) {
        put(KEY_DATA_UPLOAD, enabled);
    }

    /**
     * Defaults to false, so network features stay off until setDataUploadEnabled(true) is stored;
     * both isSupported overloads and shouldSkipCta return this same flag.
     */
    public static boolean isNetworkAllowed() {
        return get(KEY_DATA_UPLOAD, false);
    }

    public static boolean isSupported() {
        return isNetworkAllowed();
    }

    public static boolean isSupported(Context context) {
        return isNetworkAllowed();
    }

    public static boolean shouldSkipCta() {
        return isNetworkAllowed();
    }

    /**
     * Kept apart from the data-upload flag: scan_agreed and privacy_agreed each default to false
     * and change only through their own setters.
     */
    public static boolean isAgreed() {
        return get("scan_agreed", false);
    }

    public static void setAgreed(boolean agreed) {
        put("scan_agreed", agreed);
    }

    public static boolean isPrivacyAgreed() {
        return get("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        put("privacy_agreed", agreed);
    }

    /** The app-suggest widgets show the app list only after their privacy prompt was accepted. */
    public static boolean isAppSuggestPrivacyAgreed() {
        return isPrivacyAgreed();
    }

    public static String getFirebaseId() {
        return UuidProvider.getFirebaseInstanceId();
    }

    // ---- the guard switch, score and garbage size (system settings)
    public static boolean isEnabled(ContentResolver resolver) {
        // On only when the setting equals 1. A missing setting reads 0, and any other number also
        // counts as off.
        return Settings.Secure.getInt(resolver, SETTING_GUARD_ENABLED, 0) == 1;
    }

    public static void setEnabled(Context context, boolean enabled) {
        // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission, here and in
        // setScore.
        Settings.Secure.putInt(context.getContentResolver(), SETTING_GUARD_ENABLED, enabled ? 1 : 0);
    }

    public static int getScore(Context context) {
        // A missing score reads as 100; getSecurityScore, getAiGuardScore and binarySearch all
        // return this value.
        return Settings.Secure.getInt(context.getContentResolver(), SETTING_SCORE, 100);
    }

    /** Keeps the score of the last finished scan, for the home-screen widget and the cards. */
    public static void setScore(Context context, int score) {
        Settings.Secure.putInt(context.getContentResolver(), SETTING_SCORE, score);
    }

    public static int getSecurityScore(Context context) {
        return getScore(context);
    }

    public static int getAiGuardScore(Context context) {
        return getScore(context);
    }

    public static int binarySearch(Context context) {
        return getScore(context);
    }

    public static long getCacheDataSize(Context context) {
        // A missing size reads as 0; getGarbageSize returns the same value.
        return Settings.Secure.getLong(context.getContentResolver(), SETTING_GARBAGE_SIZE, 0L);
    }

    public static long getGarbageSize(Context context) {
        return getCacheDataSize(context);
    }

    // ---- app prediction switch
    public static boolean isEnabled() {
        // App prediction defaults to on. This no-argument pair shares its names with the guard
        // switch but reads the private preferences, not Settings.Secure.
        return get("app_predict_enabled", true);
    }

    public static void setEnabled(boolean enabled) {
        put("app_predict_enabled", enabled);
    }

    // ---- electric-fraud protection switches
    public static boolean isProtectAppEnabled() {
        // Both protection switches default to off and use independent keys.
        return get("protect_app_enabled", false);
    }

    public static void setProtectAppEnabled(boolean enabled) {
        put("protect_app_enabled", enabled);
    }

    public static boolean isProtectAppMoneyEnabled() {
        return get("protect_app_money_enabled", false);
    }

    public static void setProtectAppMoneyEnabled(boolean enabled) {
        put("protect_app_money_enabled", enabled);
    }

    /** No ad: the splash ad stays off unless switched on. */
    public static boolean isSplashAdEnabled() {
        return get("splash_ad_enabled", false);
    }

    public static void markPromptShown(boolean shown) {
        put("prompt_shown", shown);
    }

    // ---- stored values
    public static void saveImeId(String imeId) {
        prefs().edit().putString("ime_id", imeId).apply();
    }

    public static String getSavedImeId() {
        // An id that was never saved reads as the empty string, not null.
        return prefs().getString("ime_id", "");
    }

    public static void setUninstallReminderAppList(String list) {
        // Stored as the given string, not as a JSON list.
        prefs().edit().putString("uninstall_reminder_app_list", list).apply();
    }

    /**
     * Each call builds a new list from storage, so changes to it are stored only after
     * saveIgnoredRules.
     */
    public static ArrayList loadIgnoredRules() {
        return getList("ignored_rules");
    }

    public static void saveIgnoredRules(List<String> rules) {
        putList("ignored_rules", rules);
    }

    /**
     * getFinishedPackages, setFinishedPackages and notifyPackages share one key, separate from
     * this saved list.
     */
    public static List<String> getSavedList() {
        return getList("fbo_saved_list");
    }

    public static void saveList(List<String> packages) {
        putList("fbo_saved_list", packages);
    }

    public static List<String> getFinishedPackages() {
        return getList("fbo_finished_packages");
    }

    public static void setFinishedPackages(List<String> packages) {
        putList("fbo_finished_packages", packages);
    }

    /** Adds the packages whose optimisation finished to the finished list. */
    public static void notifyPackages(ArrayList<String> packages) {
        // Keeps the stored order and appends only packages not yet present, each checked against
        // the growing list; e.g. stored [a] with input [b, a, b] stores [a, b].
        ArrayList<String> finished = getList("fbo_finished_packages");
        for (String pkg : packages) {
            if (!finished.contains(pkg)) {
                finished.add(pkg);
            }
        }
        putList("fbo_finished_packages", finished);
    }
}
