/*
 * Keeps the game booster's switches in one private shared-preferences file, each under its own key
 * with a default chosen per method. The singleton only pins the application context. All static
 * readers and writers go through prefs(), which uses that context once getInstance or initialize
 * has run and the app-wide context holder before then, so the switches work either way. Writes use
 * apply, so later reads see new values at once while the file is written in the background.
 * Several methods are aliases that read the same key as another.
 */
package booster;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.common.AppContextHolder;

import org.json.JSONArray;

import java.util.List;

/**
 * The game booster's stored switches. Each isXOn(def) reads its switch, def when it was never set.
 * The game turbo and toolbox switches are read through the instance.
 */
public class BoosterSettings {
    private static final String PREFS_NAME = "booster_settings";
    private static BoosterSettings instance;
    private final Context context;

    private BoosterSettings(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context argument.
     */
    public static synchronized BoosterSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BoosterSettings(context);
        }
        return instance;
    }

    public static void initialize(Context context) {
        // Only creates the singleton, so that prefs() uses its context from then on.
        getInstance(context);
    }

    private static SharedPreferences prefs() {
        // Checked on every access. Before any instance exists, the holder's context is used, and
        // the file name is the same either way.
        Context context = instance != null ? instance.context : AppContextHolder.getContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        // The default is returned only while the key has never been written; a stored value always
        // wins over it.
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        // apply updates the in-memory value at once and the file later, so a read right after this
        // sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---- instance switches
    public boolean isGtEnabled() {
        // Defaults to on; isGameTurboEnabled reads this same key.
        return get("gt_enabled", true);
    }

    public boolean isGameTurboEnabled() {
        return isGtEnabled();
    }

    public boolean isGtbModeOn() {
        return get("gtb_mode", true);
    }

    // ---- booster on/off
    public static boolean isSwitchOn(boolean def) {
        // booster_switch and booster_enabled are separate keys, so setBoosterSwitch does not
        // change what isLegacySwitchOn returns, and setBoosterEnabled does not change this.
        return get("booster_switch", def);
    }

    public static void setBoosterSwitch(boolean on) {
        put("booster_switch", on);
    }

    public static void setBoosterEnabled(boolean on) {
        put("booster_enabled", on);
    }

    public static boolean isLegacySwitchOn(boolean def) {
        return get("booster_enabled", def);
    }

    public static boolean isOptimizeEnabled() {
        return get("optimize", true);
    }

    public static void setOptimizeEnabled(boolean on) {
        put("optimize", on);
    }

    public static boolean isDataBoosterEnabled(boolean def) {
        return get("data_booster", def);
    }

    public static void setDataBoosterEnabled(boolean on) {
        put("data_booster", on);
    }

    // ---- in-game switches
    public static boolean isAntiKeyboardOn(boolean def) {
        return get("anti_keyboard", def);
    }

    public static boolean isCloseBrightnessOn(boolean def) {
        return get("close_auto_brightness", def);
    }

    public static boolean isDndOn(boolean def) {
        return get("dnd", def);
    }

    public static void setDndOn(boolean on) {
        put("dnd", on);
    }

    public static boolean isDndOnCompat(boolean def) {
        return isDndOn(def);
    }

    public static boolean isEyeCareOn(boolean def) {
        return get("eye_care", def);
    }

    public static boolean isGwsdOn(boolean def) {
        return get("gwsd", def);
    }

    public static boolean isHandsFreeOn(boolean def) {
        return get("hands_free", def);
    }

    public static boolean isNotificationSuppressed(boolean def) {
        return get("suppress_notification", def);
    }

    public static boolean isPerformanceOn(boolean def) {
        return get("performance", def);
    }

    public static void setPerformanceOn(boolean on) {
        put("performance", on);
    }

    public static boolean isPullNotificationOn(boolean def) {
        return get("pull_notification", def);
    }

    public static boolean isShieldOn(boolean def) {
        return get("shield", def);
    }

    public static boolean isThreeFingerOn(boolean def) {
        return get("three_finger", def);
    }

    public static boolean isVoiceTriggerOn(boolean def) {
        return get("voice_trigger", def);
    }

    public static boolean isXunyouOn(boolean def) {
        return get("xunyou", def);
    }

    public static boolean isXunyouUser(boolean def) {
        return get("xunyou_user", def);
    }

    public static boolean isNetAccelerateEnabled() {
        return get("net_accelerate", false);
    }

    // ---- toolbox and sidebar
    public static boolean isGameToolboxEnabled() {
        return get("game_toolbox", true);
    }

    public static boolean isGtbToolsOn() {
        return isGameToolboxEnabled();
    }

    public static boolean isGameSideBarEnabled() {
        return get("game_sidebar", true);
    }

    public static void setGameSideBarEnabled(boolean on) {
        put("game_sidebar", on);
    }

    public static void setSideBarWhiteList(List<String> packages) {
        // The whole list is stored as one JSON array string; for example, packages a and b are
        // written as ["a","b"].
        prefs().edit().putString("sidebar_white_list", new JSONArray(packages).toString()).apply();
    }

    public static int getShowWay() {
        // Int settings read as 0 when the key is absent.
        return prefs().getInt("show_way", 0);
    }

    public static boolean isGameStorageEnabled() {
        return get("game_storage", false);
    }

    public static boolean isStorageOn() {
        return isGameStorageEnabled();
    }

    // ---- competition mode
    public static int getCompetitionSound() {
        return prefs().getInt("competition_sound", 0);
    }

    public static boolean isCompetitionWifiOn() {
        return get("competition_wifi", false);
    }

    public static int getCompetitionTouchStatus() {
        return prefs().getInt("competition_touch", 0);
    }

    // ---- 5G
    public static boolean isFiveGSupported() {
        // Reads the flag that setSmartFiveGStatus writes and defaults to false; no device
        // capability is queried.
        return get("smart_five_g_status", false);
    }

    public static void setSmartFiveGStatus(boolean on) {
        put("smart_five_g_status", on);
    }

    public static void setSmartFiveGDialogStatus(boolean on) {
        put("smart_five_g_dialog", on);
    }

    public static boolean isSmartFiveGEnabled() {
        // saveFiveGSwitch writes this key, and isFiveGGameEnabled reads it too.
        return get("smart_five_g", false);
    }

    public static void saveFiveGSwitch(boolean on) {
        put("smart_five_g", on);
    }

    public static boolean isFiveGGameEnabled() {
        return isSmartFiveGEnabled();
    }

    public static boolean isAutoSwitchEnabled() {
        return get("five_g_auto_switch", true);
    }

    /** Counts the games started with 5G on. */
    public static void onFiveGGameStart() {
        // Reads the current count and writes it back plus one, so 4 becomes 5, and the first call
        // stores 1.
        prefs().edit().putInt("five_g_games", prefs().getInt("five_g_games", 0) + 1).apply();
    }

    public static void setSecondarySimDisabledPrompt(Context context, boolean show) {
        put("secondary_sim_disabled_prompt", show);
    }
}
