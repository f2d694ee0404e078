/*
 * Static accessors over one private SharedPreferences file: getters read through prefs() and
 * setters write with apply, which updates the in-memory values at once and saves to disk later.
 * Booleans, ints and JSON string lists each go through one private helper. Several public names
 * read the very same key, so writing that key changes all of them. Screen facts are read live from
 * the window manager, the configuration and system settings, and are never stored.
 */
package constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.WindowManager;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.ConfigUtils;

import dock.edit.ui.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock and sidebar settings (switches, side and height of the sidebar line, the pinned and
 * own apps, one-time tips) kept in the app's dock preferences, and the screen's rotation.
 */
public class DockSettingsStore {
    private static final String PREFS_NAME = "dock_settings";

    /**
     * Every access goes through the app-wide context, so all callers see the same stored values.
     */
    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * The stored text is a JSON array of strings; a missing key reads as "[]" and so gives an
     * empty list.
     */
    private static List<String> getList(String key) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On malformed JSON, items read before the error are dropped too, so the caller gets
            // either every item or none.
            list.clear();
        }
        return list;
    }

    // ---- screen
    /** The display rotation, 0 when upright. */
    public static int getRotation() {
        // One of the Surface rotation values 0 to 3, e.g. 1 after a quarter turn.
        return ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /** 0 in portrait, 1 in landscape. */
    public static int getOrientation() {
        // Both portrait and an undefined orientation give 0.
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** True while the user has locked the screen rotation. */
    public static boolean isLocked() {
        // An ACCELEROMETER_ROTATION of 0 means auto-rotate is off; a missing setting defaults to 1
        // and so reads as unlocked.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    public static void setRotationForced(Context context, boolean forced) {
        put("rotation_forced", forced);
    }

    public static boolean isDeviceProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    public static boolean isMiuiFlagNeeded() {
        return ConfigUtils.supportsExtraFlags();
    }

    // ---- dock switches
    public static boolean isDockEnabled(Context context) {
        // Until "dock_enabled" is written, the value from setDockEnabledByDefault decides; after
        // that only "dock_enabled" counts. E.g. default true and never set gives true, then
        // setDockEnabled(false) gives false.
        return get("dock_enabled", get("dock_enabled_by_default", false));
    }

    public static boolean isDockSwitchOn(Context context) {
        return isDockEnabled(context);
    }

    public static void setDockEnabled(Context context, boolean enabled) {
        put("dock_enabled", enabled);
    }

    /**
     * Writes the same key as setDockEnabled, so either call overrides the by-default value from
     * then on.
     */
    public static void updateDockState(boolean enabled) {
        put("dock_enabled", enabled);
    }

    public static void setDockEnabledByDefault(boolean enabled) {
        put("dock_enabled_by_default", enabled);
    }

    public static boolean isGlobalDockEnabled(Context context) {
        // True only when the dock is on and "global_dock_enabled", which is true until written
        // false, is also on.
        return isDockEnabled(context) && get("global_dock_enabled", true);
    }

    /**
     * Same result as isDockEnabled, as is isCasualSupported; isDockSupportedB matches
     * isGlobalDockEnabled.
     */
    public static boolean isDockSupportedA(Context context) {
        return isDockEnabled(context);
    }

    public static boolean isDockSupportedB(Context context) {
        return isGlobalDockEnabled(context);
    }

    public static boolean isCasualSupported(Context context) {
        return isDockEnabled(context);
    }

    public static boolean isAutoCloseDefault(Context context) {
        // True until setAutoCloseGlobalDock writes the key.
        return get("auto_close_global_dock", true);
    }

    public static void setAutoCloseGlobalDock(boolean autoClose) {
        put("auto_close_global_dock", autoClose);
    }

    public static boolean isSideBarEnabled(Context context) {
        return get("sidebar_enabled", true);
    }

    public static boolean isAccelerationEnabled(Context context) {
        return get("sidebar_accelerate", false);
    }

    public static void setSidebarAccelerate(boolean accelerate) {
        put("sidebar_accelerate", accelerate);
    }

    public static void setMode(int mode) {
        putInt("sidebar_mode", mode);
    }

    // ---- sidebar place: side 0 is left, 1 right; y -1 means none saved
    public static int getSidebarLocation() {
        // A side that was never saved reads as 0.
        return getInt("sidebar_location", 0);
    }

    public static void setSidebarLocation(int location) {
        putInt("sidebar_location", location);
    }

    /**
     * getSideBarLocation, getSidebarSide, getDockLineLocation and getPosition all return this same
     * stored value, so setSidebarLocation changes every one of them.
     */
    public static int getSideBarLocation() {
        return getSidebarLocation();
    }

    public static int getSidebarSide() {
        return getSidebarLocation();
    }

    public static int getDockLineLocation() {
        return getSidebarLocation();
    }

    public static int getPosition() {
        return getSidebarLocation();
    }

    public static int getSavedSidebarY() {
        // -1 when no line position was ever saved, so callers must check it before using it as a y
        // coordinate.
        return getInt("sidebar_line_y", -1);
    }

    public static void setSidebarLineY(int y) {
        putInt("sidebar_line_y", y);
    }

    // ---- one-time tips
    public static boolean isDragTipNeeded() {
        // These tips default to needed (true) until turned off; isDockTipsPending is the exception
        // and defaults to false.
        return get("drag_tip_needed", true);
    }

    public static void setDragTipNeeded(boolean needed) {
        put("drag_tip_needed", needed);
    }

    public static boolean isGameDragTipNeeded() {
        return get("game_drag_tip_needed", true);
    }

    public static void setGameDragTipNeeded(boolean needed) {
        put("game_drag_tip_needed", needed);
    }

    public static boolean isDockTipsPending() {
        return get("dock_tips_pending", false);
    }

    public static void setDockTipsPending(boolean pending) {
        put("dock_tips_pending", pending);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isSlideOutTipEnabled() {
        return get("slide_out_tip_enabled", true);
    }

    public static boolean shouldShowSidebar() {
        // Inverted: true until setSidebarShown(true) is called, then false.
        return !get("sidebar_shown", false);
    }

    public static void setSidebarShown(boolean shown) {
        put("sidebar_shown", shown);
    }

    // ---- the dock's apps
    /** The dock's items, each as its saved text ("package,,userId" or a quick-app config). */
    public static List loadConfig() {
        // Returns the same list as getSelfApps, since both read "dock_config"; the raw List holds
        // strings.
        return getList("dock_config");
    }

    public static void saveConfig(List items) {
        JSONArray array = new JSONArray();
        // Anything other than an AppInfo, such as a quick-app config string, is stored through
        // String.valueOf, so a null item becomes the text "null".
        for (Object item : items) {
            // An app is kept as "package,,userId", the form the dock and its editor read back.
            array.put(item instanceof AppInfo ? ((AppInfo) item).pkg + ",," + UserHandle.getUserId(((AppInfo) item).uid) : String.valueOf(item));
        }
        // The whole list replaces the previous one; saving does not bump dock_config_version,
        // which only notifyChange does.
        prefs().edit().putString("dock_config", array.toString()).apply();
    }

    /** Bumps the config version, which the preference listeners of the dock react to. */
    public static void notifyChange() {
        // Read then write, e.g. version 4 becomes 5; a never-set version starts at 0, so the first
        // call stores 1.
        putInt("dock_config_version", getInt("dock_config_version", 0) + 1);
    }

    public static List<String> getSelfApps() {
        // Reads "dock_config", the same key that saveConfig writes and loadConfig reads.
        return getList("dock_config");
    }

    public static List<String> getPinnedItems() {
        // A JSON string array under "pinned_items", read the same way as the dock config.
        return getList("pinned_items");
    }
}
