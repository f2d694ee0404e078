/*
 * Keeps process-wide static state for the game toolbox: the current user, package and cached
 * level, three support flags, and a per-package cache of performance levels backed by
 * GameBoxPreferenceHelper. Performance levels are read from the map first and fall back to
 * preferences with a default of 1, and setPerformanceConfigLevel writes to both so they stay in
 * step. getDailyConfigKey joins today's date with a type name chosen by that level. The class also
 * builds the list of available tool models and stores game center tab title preferences.
 */
package com.miui.soltezo.utils;

import android.text.TextUtils;
import android.util.Log;

import app.settings.AppSettingsPrefs;

import com.miui.common.utils.AccessibilityUtils;
import com.miui.soltezo.model.BaseFunctionModel;
import com.miui.soltezo.model.DisplayEnhanceFunctionModel;
import com.miui.soltezo.model.GameNetworkFunctionModel;
import com.miui.soltezo.model.MotionEnhanceFunctionModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameTitleStore {

    /**
     * Null until setCurrentUser is called.
     */
    private static String currentUser;
    /**
     * Starts empty rather than null; getUid looks this package up.
     */
    private static String currentPackage = "";
    /**
     * Stays -1 until setCachedLevel is called; only its getter and setter touch it here.
     */
    private static int cachedLevel = -1;

    /**
     * A per-package cache of performance levels, filled lazily by getPerformanceConfigLevel and
     * updated on every set.
     */
    private static final Map<String, Integer> map = new HashMap<>();
    /**
     * Game center starts as supported; AI functions and game tools start as unsupported until
     * their setters run.
     */
    private static boolean sSupportGameCenter = true;
    private static boolean sSupportAIFunctions = false;
    private static boolean sSupportGameTools = false;

    public static boolean isPerformanceSupported() {
        // The device check comes first, so a listed device returns false without asking
        // GameBoxVisionEnhanceUtils.
        if (LocalConfigReader.isPerformanceConfigBarGame(android.os.Build.DEVICE)) {
            Log.d("GameInfoUtils", "not support performance by device");
            return false;
        }
        return GameBoxVisionEnhanceUtils.isPerformanceConfigSupported();
    }

    // Maps a stored performance level to its status value: 1 -> 0, 2 -> 2, anything else -> 1.
    public static int convertLevelToStatus(int level) {
        Log.i("GameInfoUtils", "level2Status: " + level);
        switch (level) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 0:
            default:
                return 1;
        }
    }

    // The reverse of convertLevelToStatus: status 0 -> level 1, 2 -> 2, 1 -> 0; an unknown status
    // gives the default level 1.
    public static int mapPerformancePolicy(int status) {
        switch (status) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public static void loadPelviBexData() {
        // The empty default means that when nothing is stored, every flag keeps its current value.
        String result = AppSettingsPrefs.getString("GameToolboxFunctions", "");
        Log.d("GameInfoUtils", "loadPelviBexData: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // A key missing from the JSON counts as true.
                boolean supportAI = json.optBoolean("support_ai_functions", true);
                boolean supportGameTool = json.optBoolean("support_ai_functions", true);
                boolean supportGameCenter = json.optBoolean("support_game_center", true);

                // Only the game center flag is stored in this class; the other two go to
                // FeatureGate, so isAiFunctionsSupported and isGameToolsSupported do not change
                // here.
                setGameCenterSupported(supportGameCenter);
                FeatureGate.setNetworkAllowed(supportAI);
                FeatureGate.setAiHelperEnabled(supportGameTool);
            } catch (JSONException e) {
                Log.e("GameInfoUtils", "loadPelviBexData: ", e);
            }
        }
    }

    /**
     * Each call makes new model instances; the result keeps the order display, motion, network,
     * with each model added only when its isSupported returns true.
     */
    public static List<BaseFunctionModel> getAvailableToolModels() {
        List result = new ArrayList();
        DisplayEnhanceFunctionModel displayEnhanceModel = new DisplayEnhanceFunctionModel();
        MotionEnhanceFunctionModel motionEnhanceModel = new MotionEnhanceFunctionModel();
        BaseFunctionModel networkModel = new GameNetworkFunctionModel();
        if (displayEnhanceModel.isSupported()) {
            result.add(displayEnhanceModel);
        }
        // Motion enhance is also left out on international builds while
        // AccessibilityUtils.isTalkbackActive returns true.
        if (motionEnhanceModel.isSupported() && !(Build.IS_INTERNATIONAL_BUILD && AccessibilityUtils.isTalkbackActive())) {
            result.add(motionEnhanceModel);
        }
        if (networkModel.isSupported()) {
            result.add(networkModel);
        }
        return result;
    }

    public static boolean isAiFunctionsSupported() {
        return sSupportAIFunctions;
    }

    public static boolean isGameToolsSupported() {
        return sSupportGameTools;
    }

    public static boolean isGameCenterSupported() {
        return sSupportGameCenter;
    }

    /**
     * Formats today's date in the default locale as eight digits: year, then month, then day.
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(calendar.getTime());
    }

    public static String getPerformanceConfigKey(final String pkg) {
        // For example, pkg "com.example.game" gives "performance_config_level_com.example.game".
        return "performance_config_level_" + pkg;
    }

    public static int getPerformanceConfigLevel(final String packageName) {
        int level;
        // Once a package is cached, later preference changes made outside
        // setPerformanceConfigLevel are not seen; a missing preference yields level 1, and that
        // default is cached too.
        if (map.containsKey(packageName)) {
            level = map.get(packageName);
        } else {
            level = GameBoxPreferenceHelper.getInstance().getPreferenceInt(getPerformanceConfigKey(packageName), 1);
            map.put(packageName, level);
        }
        Log.i("GameInfoUtils", "getPerformanceConfigLevel: " + packageName + " level = " + level);
        return level;
    }

    public static void setPerformanceConfigLevel(final String packageName, int value) {
        Log.i("GameInfoUtils", "setPerformanceConfigLevel: " + packageName + " level = " + value);
        // The cache is updated before the preference write, so getPerformanceConfigLevel returns
        // the new value at once.
        map.put(packageName, value);
        GameBoxPreferenceHelper.getInstance().setPreferenceInt(getPerformanceConfigKey(packageName), value);
    }

    public static void setAiFunctionsSupported(boolean supported) {
        sSupportAIFunctions = supported;
    }

    public static void setGameToolsSupported(boolean supported) {
        sSupportGameTools = supported;
    }

    public static void setGameCenterSupported(boolean supported) {
        sSupportGameCenter = supported;
    }

    public static void setCurrentUser(final String user){
        currentUser = user;
    }

    public static void setCurrentPackage(final String packageName){
        currentPackage = packageName;
    }

    public static void setCachedLevel(int level){
        cachedLevel = level;
    }

    public static String getDailyConfigKey(final String packageName) {
        // Uses the cached level: for example, level 2 gives the date, an underscore and
        // "frameRatePriority", and any level other than 0, 1 or 2 gives only the date.
        int i = getPerformanceConfigLevel(packageName);
        if (i == 0) {
            return getCurrentDate() + "_" + picturePriorityType;
        }
        if (i == 1) {
            return getCurrentDate() + "_" + customType;
        }
        if (i == 2) {
            return getCurrentDate() + "_" + frameRatePriorityType;
        }
        return getCurrentDate();
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    /** The game center tab title the toolbox shows, and whether it was shown and clicked. */
    public static void setTitle(String title) {
        GameBoxPreferenceHelper.getInstance().setPreferenceString("gamecenter_tab_title", title);
    }

    public static void setTitleShown(boolean shown) {
        GameBoxPreferenceHelper.getInstance().setPreferenceBoolean("gamecenter_tab_title_shown", shown);
    }

    public static void setTitleClicked(boolean clicked) {
        GameBoxPreferenceHelper.getInstance().setPreferenceBoolean("gamecenter_tab_title_clicked", clicked);
    }

    public static String getCurrentPackage() {
        return currentPackage;
    }

    /** The uid of the current game's package, -1 when it is not installed or none is current. */
    public static int getUid() {
        // Goes through the application's PackageManager; any exception is caught, not only a
        // missing package, so every failure maps to -1.
        try {
            return com.miui.securitycenter.Application.getInstance().getPackageManager().getApplicationInfo(currentPackage, 0).uid;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getCachedLevel() {
        return cachedLevel;
    }

    /**
     * These suffixes are public and not final, so changing one changes every daily key built after
     * that; level 0 uses this one, 1 uses customType and 2 uses frameRatePriorityType.
     */
    public static String picturePriorityType = "picturePriority";

    public static String customType = "custom";

    public static String frameRatePriorityType = "frameRatePriority";
}
