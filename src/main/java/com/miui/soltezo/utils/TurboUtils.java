/*
 * Gives one place to read and write game-toolbox feature settings: on/off switches, timestamps, a
 * cleanup interval in days, and per-game strings whose keys are a fixed prefix plus the package
 * name. Each setter pairs with a getter on the same key, and the getter's default applies until
 * the first write. Guide flags have a separate key for one package. It also builds date-scoped
 * lookup keys by joining GameTitleStore's current date with a performance level or a
 * vision-enhancement flag.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.text.TextUtils;

import app.settings.AppSettingsPrefs;

/**
 * Keys are split between AppSettingsPrefs and PreferenceUtils; each getter must read the store its setter
 * writes.
 */
public abstract class TurboUtils {
    public static void setGameBrightness(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_brightness", enabled);
    }

    /**
     * Guides start shown, because their getters default to true, and only these dismiss methods
     * write false. The package com.tencent.tmgp.sgame has its own key, and every other package
     * shares one.
     */
    public static void dismissPannelGuide(String pkgName) {
        if (TextUtils.equals(pkgName, "com.tencent.tmgp.sgame")) {
            AppSettingsPrefs.putBoolean("gb_game_pannel_choose_guide_king", false);
        } else {
            AppSettingsPrefs.putBoolean("gb_game_mode_pannel_guide", false);
        }
    }

    public static void dismissModeChooseGuide(String pkgName) {
        if (TextUtils.equals(pkgName, "com.tencent.tmgp.sgame")) {
            AppSettingsPrefs.putBoolean("gb_game_mode_choose_guide_king", false);
        } else {
            AppSettingsPrefs.putBoolean("gb_game_mode_choose_guide", false);
        }
    }

    public static void setGameTimeEnabled(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_time", enabled);
    }

    public static void setGameTimeToastEnabled(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_time_toast", enabled);
    }

    public static void setXunyouSpeedEnabled(boolean enabled) {
        // Both keys get the same value. isXunyouSpeedEnabled falls back to the second key only
        // while the first has never been written.
        AppSettingsPrefs.putBoolean("xunyou_booster_speed", enabled);
        AppSettingsPrefs.putBoolean("gb_key_speed_privacy", enabled);
    }

    public static void setXunyouVoiceEnabled(boolean enabled) {
        // Same pairing as the speed switch, read back by isXunyouVoiceEnabled.
        AppSettingsPrefs.putBoolean("xunyou_voice", enabled);
        AppSettingsPrefs.putBoolean("gb_key_voice_privacy", enabled);
    }

    public static void setFenvirenToastEnabled(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_fenviren_toast", enabled);
    }

    public static void setLastCleanGarbageTime(long time) {
        PreferenceUtils.setPreferenceLong("key_last_clean_garbage_time", time);
    }

    public static void setPerfConfig(String pkgName, String value) {
        // The key is the prefix plus the package, so package com.a.b gives perf_config_com.a.b.
        // getPerfConfig reads that key and returns "" while it is unset; the frame-rate and
        // super-resolution pairs below follow the same pattern.
        PreferenceUtils.setPreferenceString("perf_config_" + pkgName, value);
    }

    public static void setSmartFrameRate(String pkgName, String value) {
        PreferenceUtils.setPreferenceString("smart_frame_rate_" + pkgName, value);
    }

    public static void setSuperResolution(String pkgName, String value) {
        PreferenceUtils.setPreferenceString("super_resolution_" + pkgName, value);
    }

    public static void setXunyouCacheTime(long time) {
        AppSettingsPrefs.putLong("soltezo_xunyou_cache_time", time);
    }

    /** When the voice changer trial was last received. */
    public static void setTrialReceiveTime(long time) {
        AppSettingsPrefs.putLong("gb_voice_trial_receive_time", time);
    }

    public static void setXunyouVoiceClickTime(long time) {
        PreferenceUtils.setPreferenceLong("gb_xunyou_voice_clicktime", time);
    }

    /**
     * Stores a day count that getCleanGarbageIntervalMillis turns into milliseconds.
     */
    public static void setLastCleanGarbageDays(int days) {
        PreferenceUtils.setPreferenceInt("key_last_clean_garbage_time", days);
    }

    public static String getGameContentState() {
        // gb_game_content defaults to true, so an unset or enabled switch yields "0" and only an
        // explicit false yields "1".
        return AppSettingsPrefs.getBoolean("gb_game_content", true) ? "0" : "1";
    }

    public static String getDisplayStyle(String pkgName) {
        StringBuilder sb = new StringBuilder();
        sb.append("display_style_");
        sb.append(pkgName);
        return PreferenceUtils.getPreferenceString(sb.toString(), "");
    }

    public static String getPerfKey(Context context, String pkgName, int uid) {
        // The key is the current date, an underscore, then the saved level. Level 2 gives the date
        // string followed by _2, so the key changes with both the day and the level.
        int level = PerfLevelStore.getSavedLevel(context, pkgName, uid);
        StringBuilder sb = new StringBuilder();
        sb.append(GameTitleStore.getCurrentDate());
        sb.append("_");
        sb.append(level);
        return sb.toString();
    }

    public static String getPerfConfig(String pkgName) {
        StringBuilder sb = new StringBuilder();
        sb.append("perf_config_");
        sb.append(pkgName);
        return PreferenceUtils.getPreferenceString(sb.toString(), "");
    }

    public static String getSmartFrameRate(String pkgName) {
        StringBuilder sb = new StringBuilder();
        sb.append("smart_frame_rate_");
        sb.append(pkgName);
        return PreferenceUtils.getPreferenceString(sb.toString(), "");
    }

    public static String getBrightnessKey() {
        // Same date-prefixed form as getPerfKey, with the SDR flag as suffix: the date followed by
        // _true when isSdr returns true.
        boolean sdr = GameBoxVisionEnhanceUtils.Companion.getInstance().isSdr();
        StringBuilder sb = new StringBuilder();
        sb.append(GameTitleStore.getCurrentDate());
        sb.append("_");
        sb.append(sdr);
        return sb.toString();
    }

    public static String getSuperResolution(String pkgName) {
        StringBuilder sb = new StringBuilder();
        sb.append("super_resolution_");
        sb.append(pkgName);
        return PreferenceUtils.getPreferenceString(sb.toString(), "");
    }

    public static String getSharpnessKey() {
        // The suffix here is the isNear flag, giving the date followed by _true or _false.
        boolean near = GameBoxVisionEnhanceUtils.Companion.getInstance().isNear();
        StringBuilder sb = new StringBuilder();
        sb.append(GameTitleStore.getCurrentDate());
        sb.append("_");
        sb.append(near);
        return sb.toString();
    }

    /**
     * While speed is off, the stored time is reset to 0 and 0 is returned, ignoring defaultTime; defaultTime is only
     * the default when speed is on and nothing is stored.
     */
    public static long getXunyouCacheTime(long defaultTime) {
        if (!isXunyouSpeedEnabled()) {
            setXunyouCacheTime(0);
            return 0;
        }
        return AppSettingsPrefs.getLong("soltezo_xunyou_cache_time", defaultTime);
    }

    public static long getXunyouVoiceClickTime() {
        return PreferenceUtils.getPreferenceLong("gb_xunyou_voice_clicktime", 0);
    }

    public static long getCleanGarbageIntervalMillis() {
        // The stored value is a day count, defaulting to 7. It is widened to long before
        // multiplying by 86400000 ms per day, so 7 gives 604800000 and large counts do not
        // overflow int.
        return ((long) PreferenceUtils.getPreferenceInt("key_last_clean_garbage_time", 7)) * 86400000;
    }

    public static boolean isDailyTrackEnabled() {
        return AppSettingsPrefs.getBoolean("gb_daily_track", false);
    }

    public static boolean isGameContentEnabled() {
        return AppSettingsPrefs.getBoolean("gb_game_content", true);
    }

    public static boolean isFirstOpenBrightness() {
        // Defaults to true, so the first-open state holds until setFirstOpenBrightness(false) is
        // written.
        return PreferenceUtils.getPreferenceBoolean("gb_game_first_open_brightness", true);
    }

    /** The performance gear of the game in front (0 resolution, 1 custom, 2 frame rate). */
    public static int getTurboMode() {
        return GameTitleStore.getPerformanceConfigLevel(GameTitleStore.getCurrentPackage());
    }

    /** Whether the game brightness boost has changed the screen brightness that is still to be restored. */
    public static boolean isBrightnessBoosted() {
        return PreferenceUtils.getPreferenceBoolean("gb_brightness_boosted", false);
    }

    public static void setBrightnessBoosted(boolean boosted) {
        PreferenceUtils.setPreferenceBoolean("gb_brightness_boosted", boosted);
    }

    public static boolean isGameBrightnessEnabled() {
        return PreferenceUtils.getPreferenceBoolean("gb_game_brightness", false);
    }

    public static boolean isModeChooseGuideShown(String pkgName) {
        if (TextUtils.equals(pkgName, "com.tencent.tmgp.sgame")) {
            return AppSettingsPrefs.getBoolean("gb_game_mode_choose_guide_king", true);
        }
        return AppSettingsPrefs.getBoolean("gb_game_mode_choose_guide", true);
    }

    public static boolean isPannelGuideShown(String pkgName) {
        if (TextUtils.equals(pkgName, "com.tencent.tmgp.sgame")) {
            return AppSettingsPrefs.getBoolean("gb_game_pannel_choose_guide_king", true);
        }
        return AppSettingsPrefs.getBoolean("gb_game_mode_pannel_guide", true);
    }

    public static boolean isGameTimeEnabled() {
        return PreferenceUtils.getPreferenceBoolean("gb_game_time", false);
    }

    public static boolean isGameTimeToastEnabled() {
        return PreferenceUtils.getPreferenceBoolean("gb_game_time_toast", false);
    }

    public static boolean isXunyouSpeedEnabled() {
        // Reads the primary key with the privacy key's value as its default. The privacy key
        // therefore decides only while xunyou_booster_speed is unset, and both fall back to false.
        return AppSettingsPrefs.getBoolean("xunyou_booster_speed", AppSettingsPrefs.getBoolean("gb_key_speed_privacy", false));
    }

    public static boolean isXunyouVoiceEnabled() {
        return AppSettingsPrefs.getBoolean("xunyou_voice", AppSettingsPrefs.getBoolean("gb_key_voice_privacy", false));
    }

    public static boolean isFenvirenToastEnabled() {
        return PreferenceUtils.getPreferenceBoolean("gb_game_fenviren_toast", false);
    }

    public static void setGameContentEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("gb_game_content", enabled);
    }

    public static void setDailyTrackEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("gb_daily_track", enabled);
    }

    public static void setDisplayStyle(String pkgName, String value) {
        // Builds the same display_style_ plus package key that getDisplayStyle reads.
        StringBuilder sb = new StringBuilder();
        sb.append("display_style_");
        sb.append(pkgName);
        PreferenceUtils.setPreferenceString(sb.toString(), value);
    }

    public static void setFirstOpenBrightness(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_first_open_brightness", enabled);
    }
}
