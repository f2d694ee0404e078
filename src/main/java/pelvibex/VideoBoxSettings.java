/*
 * Stores the video toolbox's state as static helpers over a single private preferences file.
 * Booleans, ints and JSON-encoded string lists go under fixed keys, and several getters and
 * setters are aliases that share one key. The "pre-open" marks record which features were on
 * before theatre mode took over. Foreground-package and orientation queries read the system at
 * call time and store nothing.
 */
package pelvibex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.miui.common.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The video toolbox's stored state: its switches and levels, the "was on before" marks kept while
 * theatre mode overrides them, the app lists, and the foreground video app.
 */
public class VideoBoxSettings {
    /**
     * Every key lives in this one file.
     */
    private static final String PREFS_NAME = "video_box_settings";

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static SharedPreferences prefs() {
        // Looked up on each call through the context from AppContextHolder; no instance is cached
        // here.
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        // apply writes to disk later, but the in-memory value changes at once, so an immediate
        // read sees it.
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The stored list, or the default when none is stored. */
    private static List getList(String key, List def) {
        // Null means the key was never written.
        String json = prefs().getString(key, null);
        if (json == null) {
            return def;
        }
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString turns each element into a string, so the list always holds strings.
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // Malformed JSON gives the default, never a partial list.
            return def;
        }
    }

    // ---- the foreground app
    public static String getForegroundPackage() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Empty string, never null, when there is no task or no top activity.
        return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getPackageName();
    }

    /**
     * This getter and the two after it are aliases of getForegroundPackage.
     */
    public static String getCurrentPackage() {
        return getForegroundPackage();
    }

    public static String getCurrentVideoAppPkg() {
        return getForegroundPackage();
    }

    public static String getCurrentId() {
        return getForegroundPackage();
    }

    public static int getOrientation() {
        // Gives 1 for landscape and 0 for every other orientation, undefined included.
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static boolean isLandscape(Context context) {
        // Uses the context passed in, not the one from the holder.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setOrientationFlag(Context context, boolean on) {
        // Stored under "orientation_flag" in the shared file.
        put("orientation_flag", on);
    }

    // ---- switches
    public static boolean isVtbEnabled(Context context) {
        // The only switch here that is on by default.
        return get("vtb_enabled", true);
    }

    public static void setVtbEnabled(Context context, boolean enabled) {
        put("vtb_enabled", enabled);
    }

    /**
     * This getter and the next read the same key, so setVtbEnabled changes all three.
     */
    public static boolean isVtbModeOn(Context context) {
        return isVtbEnabled(context);
    }

    public static boolean isVideoSideBarEnabled(Context context) {
        return isVtbEnabled(context);
    }

    public static boolean isDynamicFpsEnabled() {
        return get("dynamic_fps", false);
    }

    /**
     * Despite its name, writes the dynamic-fps switch.
     */
    public static void setToggleChecked(boolean checked) {
        put("dynamic_fps", checked);
    }

    public static boolean isEnhancementEnabled() {
        return get("enhancement", false);
    }

    /**
     * Despite its name, writes the enhancement switch.
     */
    public static void setSwitchChecked(boolean checked) {
        put("enhancement", checked);
    }

    public static boolean isAdjustmentEnabled() {
        return get("adjustment", false);
    }

    public static boolean isDivisionEnabled() {
        return get("video_division", false);
    }

    public static boolean isVideoDivisionEnabled() {
        return isDivisionEnabled();
    }

    public static boolean isFrcEnabled() {
        return get("frc", false);
    }

    public static boolean isCinemaModeEnabled() {
        return get("cinema_mode", false);
    }

    public static boolean isSoundRecordActive() {
        return get("sound_record", false);
    }

    public static void setSoundRecordEnabled(boolean enabled) {
        put("sound_record", enabled);
    }

    public static void setVideoEffectEnabled(boolean enabled) {
        put("video_effect", enabled);
    }

    public static boolean isVideoEffectEnabled() {
        return get("video_effect", false);
    }

    // ---- theatre mode
    public static boolean isTheatreModeOn() {
        // Off by default. Both readers and both setters below share this key.
        return get("theatre_mode", false);
    }

    public static boolean isTheatreMode() {
        return isTheatreModeOn();
    }

    public static void setTheatreModeOn(boolean on) {
        put("theatre_mode", on);
    }

    public static void setTheatreModeEnabled(boolean on) {
        put("theatre_mode", on);
    }

    public static void setTheatreStopped(boolean stopped) {
        // Stored under its own key, separate from the theatre-mode switch.
        put("theatre_stopped", stopped);
    }

    public static void setTheatreGuideShown(boolean shown) {
        put("theatre_guide_shown", shown);
    }

    // ---- what was on before theatre mode took over
    public static boolean isImmersivePreOpen() {
        // Each pre-open mark defaults to false, so a mark that was never set restores nothing.
        return get("immersive_pre_open", false);
    }

    public static void setImmersivePreOpen(boolean open) {
        put("immersive_pre_open", open);
    }

    public static boolean isDolbyPreOpen() {
        return get("dolby_pre_open", false);
    }

    public static void setDolbyPreOpen(boolean open) {
        put("dolby_pre_open", open);
    }

    public static boolean isVideoDivisionPreOpen() {
        return get("video_division_pre_open", false);
    }

    public static void setVideoDivisionPreOpen(boolean open) {
        put("video_division_pre_open", open);
    }

    public static boolean isFrcPreOpen() {
        return get("frc_pre_open", false);
    }

    public static void setFrcPreOpen(boolean open) {
        put("frc_pre_open", open);
    }

    public static boolean isVideoEffectPreOpen() {
        return get("video_effect_pre_open", false);
    }

    public static void setVideoEffectPreOpen(boolean open) {
        put("video_effect_pre_open", open);
    }

    // ---- levels and styles
    public static int getDisplayStyle() {
        // Levels and styles all default to 0 when unset.
        return getInt("display_style", 0);
    }

    public static void saveDisplayStyle(int style) {
        putInt("display_style", style);
    }

    public static int getDisplayEffect() {
        return getInt("display_effect", 0);
    }

    public static int getDisplayBoostLevel() {
        return getInt("display_boost_level", 0);
    }

    public static int getDolbyLevel() {
        return getInt("dolby_level", 0);
    }

    public static void setDolbyLevel(int level) {
        putInt("dolby_level", level);
    }

    public static int getHeadsetLevel() {
        return getInt("headset_level", 0);
    }

    public static void setHeadsetLevel(int level) {
        putInt("headset_level", level);
    }

    public static int getPremiumSoundMode() {
        return getInt("premium_sound_mode", 0);
    }

    public static int getPremiumSoundLevel() {
        return getInt("premium_sound_level", 0);
    }

    /** Dolby can't be switched while theatre mode holds the sound settings. */
    public static boolean isDolbySwitchBlocked() {
        // Follows the theatre-mode switch; there is no separate key.
        return isTheatreModeOn();
    }

    /** The Dolby tip shows once per app. */
    public static boolean isDolbyTipNeeded(String pkg) {
        // One key per package: pkg "a" gives "dolby_tip_shown_a", and a null pkg gives
        // "dolby_tip_shown_null".
        String key = "dolby_tip_shown_" + pkg;
        if (get(key, false)) {
            return false;
        }
        // The check itself marks the tip as shown. The first call returns true and every later
        // call false, so calling this only to test uses up the tip.
        put(key, true);
        return true;
    }

    // ---- sidebar and bubbles
    public static int getSidebarSide() {
        return getInt("sidebar_side", 0);
    }

    public static void setSidebarSide(int side) {
        putInt("sidebar_side", side);
    }

    public static int getSidebarPosition() {
        // Alias of getSidebarSide; both use "sidebar_side".
        return getSidebarSide();
    }

    public static void setLastBubbleTag(String tag) {
        prefs().edit().putString("last_bubble_tag", tag).apply();
    }

    // ---- app lists
    public static List getPackageList(List def) {
        return getList("vtb_packages", def);
    }

    public static void setPackageList(List packages) {
        // Stored as a JSON array string, so ["a","b"] becomes "[\"a\",\"b\"]"; getList decodes it.
        prefs().edit().putString("vtb_packages", new JSONArray(packages).toString()).apply();
    }

    public static List getVtbList(List def) {
        // Alias of getPackageList, with the same key.
        return getPackageList(def);
    }

    public static List getExcludedPackages(List def) {
        return getList("excluded_packages", def);
    }

    public static List<String> getCloudWhiteList() {
        // Never null: the default is a new empty list.
        return getList("cloud_white_list", new ArrayList<String>());
    }

    public static List<String> getDefaultDevices() {
        return getList("beauty_default_devices", new ArrayList<String>());
    }

    // ---- app lists the cloud config pushes down
    private static void putList(String key, List packages) {
        // Same encoding as setPackageList. Each setter below overwrites its whole list.
        prefs().edit().putString(key, new JSONArray(packages).toString()).apply();
    }

    public static void setBeautyByDefaultDevices(List devices) {
        // getDefaultDevices reads this key back.
        putList("beauty_default_devices", devices);
    }

    public static void setAiStrongerApps(List apps) {
        putList("ai_stronger_apps", apps);
    }

    public static void setVisionLutApps(List apps) {
        putList("vision_lut_apps", apps);
    }

    public static void setCbDivisionApps(List apps) {
        putList("cb_division_apps", apps);
    }

    public static void setDivisionApps(List apps) {
        putList("division_apps", apps);
    }

    public static void setDolbySpecialDevices(List devices) {
        putList("dolby_special_devices", devices);
    }

    public static void setFrcApps(List apps) {
        putList("frc_apps", apps);
    }

    public static void setVppApps(List apps) {
        putList("vpp_apps", apps);
    }

    /** Whether the video toolbox closes by itself (the cloud's key_allow_auto_close_video_box). */
    public static void setAutoCloseVideoBox(boolean autoClose) {
        // Stored under "auto_close_video_box".
        put("auto_close_video_box", autoClose);
    }
}
