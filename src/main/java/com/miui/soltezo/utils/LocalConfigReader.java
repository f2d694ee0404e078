/*
 * Answers membership questions against package and device lists stored in AppSettingsPrefs, and
 * writes those lists and two boolean flags back. Each is-check copies its stored list into a
 * static list the first time it finds that list empty, then answers by contains. The setters write
 * only to preferences and never touch these static lists, so a filled list keeps its old contents
 * for the life of the process. Two lists are instead fixed in the static initializer.
 */
package com.miui.soltezo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettingsPrefs;
import com.miui.common.utils.PackageUtils;

/**
 * Game and device lists read from AppSettingsPrefs preferences and cached in static lists on first use.
 */
public abstract class LocalConfigReader {
    /**
     * Used by isFenvirenGame only while the stored fenviren list is empty.
     */
    private static final List<String> defaultFenvirenGames = new ArrayList();
    /**
     * Static copy of the "gb_game_fenviren" preference.
     */
    private static final List<String> fenvirenGames = new ArrayList();
    /**
     * Filled by isSystemAppAddGame from the "pref_gb_systemapp_add_game" preference.
     */
    private static final List<String> localFunctionGames = new ArrayList();
    private static final List<String> performanceConfigBarApps = new ArrayList();
    private static final List<String> simplePanelDevices = new ArrayList();
    /**
     * Built-in list fixed at class load and never read from preferences. Only isUnsupportMacroApp
     * consults it.
     */
    private static final List<String> systemAppAddGames = new ArrayList();
    /**
     * Static copy of the "pref_gb_unsupport_macro_apps" preference.
     */
    private static final List<String> unsupportMacroApps = new ArrayList<>();

    static {
        systemAppAddGames.add("com.tencent.tmgp.sgame");
        systemAppAddGames.add("com.tencent.lolm");
        systemAppAddGames.add("com.netease.sky5");
        systemAppAddGames.add("com.netease.sky4");
        systemAppAddGames.add("com.netease.sky2");
        systemAppAddGames.add("com.netease.sky1");
        systemAppAddGames.add("com.netease.sky3");
        systemAppAddGames.add("com.tencent.tmgp.eyou.eygy");
        systemAppAddGames.add("com.netease.sky.vivo");
        systemAppAddGames.add("com.netease.sky.huawei");
        systemAppAddGames.add("com.netease.sky.bilibili");
        systemAppAddGames.add("com.netease.sky.m4399");
        systemAppAddGames.add("com.netease.sky");
        systemAppAddGames.add("com.netease.sky.aligames");
        systemAppAddGames.add("com.netease.sky.nearme.gamecenter");
        systemAppAddGames.add("com.netease.sky.mi");
        systemAppAddGames.add("com.netease.sky");
        systemAppAddGames.add("com.netease.onmyoji");
        systemAppAddGames.add("com.netease.onmyoji.mi");
        systemAppAddGames.add("com.netease.onmyoji.bili");
        systemAppAddGames.add("com.netease.onmyoji.huawei");
        systemAppAddGames.add("com.netease.onmyoji.uc");
        systemAppAddGames.add("com.netease.onmyoji.nearme.gamecenter");
        systemAppAddGames.add("com.netease.onmyoji.vivo");
        systemAppAddGames.add("com.netease.onmyoji.qihoo");
        systemAppAddGames.add("com.netease.onmyoji.mz");
        systemAppAddGames.add("com.netease.onmyoji.m4399");
        systemAppAddGames.add("com.netease.onmyoji.baidu");
        systemAppAddGames.add("com.netease.onmyoji.zqgame");
        systemAppAddGames.add("com.netease.onmyoji.coolpad");
        systemAppAddGames.add("com.netease.onmyoji.am");
        systemAppAddGames.add("com.netease.onmyoji.downjoy");
        systemAppAddGames.add("com.netease.onmyoji.lenovo");
        systemAppAddGames.add("com.netease.onmyoji.yixin");
        systemAppAddGames.add("com.netease.onmyoji.jrtt");
        systemAppAddGames.add("com.netease.onmyoji.kuchang");
        defaultFenvirenGames.add("com.tencent.tmgp.pubgmhd");
        defaultFenvirenGames.add("com.tencent.tmgp.cf");
        defaultFenvirenGames.add("com.tencent.tmgp.cod");
        defaultFenvirenGames.add("com.tencent.tmgp.codty");
        defaultFenvirenGames.add("com.tencent.af");
        defaultFenvirenGames.add("com.netease.hyxd.mi");
        defaultFenvirenGames.add("com.netease.mrzh.mi");
        defaultFenvirenGames.add("com.netease.hyxd");
        defaultFenvirenGames.add("com.netease.mrzh");
    }

    /**
     * Each getter reads the preference on every call and falls back to an empty list when the key
     * is unset.
     */
    private static ArrayList<String> getSystemAppAddGames() {
        return AppSettingsPrefs.getArrayList("pref_gb_systemapp_add_game", new ArrayList());
    }

    /**
     * Reads the preference directly, so it reflects setPerformanceConfigBarGames even after the
     * static copy is filled.
     */
    public static ArrayList<String> getPerformanceConfigBarGames() {
        return AppSettingsPrefs.getArrayList("key_game_booster_performance_configbar", new ArrayList());
    }

    public static ArrayList<String> getSimplePanelDeviceList() {
        return AppSettingsPrefs.getArrayList("key_game_booster_use_simple_panel_device_list", new ArrayList());
    }

    public static ArrayList<String> getLocalFunctionGames() {
        return AppSettingsPrefs.getArrayList("key_game_box_use_local_functions", new ArrayList());
    }

    private static ArrayList<String> getFenvirenGames() {
        return AppSettingsPrefs.getArrayList("gb_game_fenviren", new ArrayList());
    }

    private static ArrayList<String> getUnsupportMacroApps() {
        return AppSettingsPrefs.getArrayList("pref_gb_unsupport_macro_apps", new ArrayList());
    }

    /**
     * A cache that is already filled is never re-read, so setFenvirenGames takes effect here only
     * in a new process. An empty stored list is read again on every call.
     */
    public static boolean isFenvirenGame(String packageName) {
        if (fenvirenGames.isEmpty()) {
            fenvirenGames.addAll(getFenvirenGames());
        }
        if (!fenvirenGames.isEmpty()) {
            return fenvirenGames.contains(packageName);
        }
        return defaultFenvirenGames.contains(packageName);
    }

    public static boolean isSecondarySimDisableSupported() {
        // Defaults to true when the cloud flag has never been written.
        return AppSettingsPrefs.getBoolean("pref_key_cloud_support_disable_secondary_sim", true);
    }

    public static boolean isMacroAppInstalled() {
        // Checks the package on every call, using the application context rather than a caller's
        // context.
        return PackageUtils.isPackageInstalled(Application.getInstance().getApplicationContext(), "com.xiaomi.macro");
    }

    public static boolean isSystemAppAddGame(String packageName) {
        // Uses the stored preference list, not the built-in systemAppAddGames. Like the other
        // lists, an empty stored list is re-read on each call.
        if (localFunctionGames.isEmpty()) {
            localFunctionGames.addAll(getSystemAppAddGames());
        }
        return localFunctionGames.contains(packageName);
    }

    public static boolean isPerformanceConfigBarGame(String packageName) {
        if (performanceConfigBarApps.isEmpty()) {
            performanceConfigBarApps.addAll(getPerformanceConfigBarGames());
        }
        return performanceConfigBarApps.contains(packageName);
    }

    public static boolean isSgameOrPubgMhd(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Uses substring matching, so a name that merely contains either string, e.g. one with a
        // suffix added, also returns true.
        return packageName.contains("com.tencent.tmgp.sgame") || packageName.contains("com.tencent.tmgp.pubgmhd");
    }

    public static boolean isUnsupportMacroApp(String packageName) {
        if (unsupportMacroApps.isEmpty()) {
            unsupportMacroApps.addAll(getUnsupportMacroApps());
        }
        // Also true for entries in the built-in list, even while the stored list is empty.
        return unsupportMacroApps.contains(packageName) || systemAppAddGames.contains(packageName);
    }

    public static boolean isSimplePanelDevice(String device) {
        // The log line runs each time the copy is refilled, which happens on every call while the
        // stored device list stays empty.
        if (simplePanelDevices.isEmpty()) {
            simplePanelDevices.addAll(getSimplePanelDeviceList());
            Log.d("SimplePanel", "添加到本地，设备列表：" + simplePanelDevices.toString());
        }
        return simplePanelDevices.contains(device);
    }

    public static boolean isXunyouExpiringPushEnabled() {
        // Defaults to true when unset.
        return AppSettingsPrefs.getBoolean("pref_key_cloud_xunyou_expiring_soon_push_switch", true);
    }

    public static void setSecondarySimDisableSupported(boolean isDisable) {
        AppSettingsPrefs.putBoolean("pref_key_cloud_support_disable_secondary_sim", isDisable);
    }

    public static void setXunyouExpiringPushEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("pref_key_cloud_xunyou_expiring_soon_push_switch", enabled);
    }

    /**
     * Changes only the preference. isSystemAppAddGame keeps answering from its earlier copy until
     * the process restarts.
     */
    public static void setSystemAppAddGames(ArrayList<String> games) {
        AppSettingsPrefs.putArrayList("pref_gb_systemapp_add_game", games);
    }

    public static void setFixCpuSettingGameList(ArrayList<String> games) {
        AppSettingsPrefs.putArrayList("key_fix_cpu_setting_game_list", games);
    }

    public static void setPerformanceConfigBarGames(ArrayList<String> pkgList) {
        AppSettingsPrefs.putArrayList("key_game_booster_performance_configbar", pkgList);
    }

    public static void setSimplePanelDeviceList(ArrayList<String> devices) {
        AppSettingsPrefs.putArrayList("key_game_booster_use_simple_panel_device_list", devices);
    }

    public static void setStartUseLottie(ArrayList<String> games) {
        AppSettingsPrefs.putArrayList("key_game_booster_start_use_lottie", games);
    }

    public static void setLocalFunctionGames(ArrayList<String> games) {
        AppSettingsPrefs.putArrayList("key_game_box_use_local_functions", games);
    }

    public static void setFenvirenGames(ArrayList<String> games) {
        AppSettingsPrefs.putArrayList("gb_game_fenviren", games);
    }

    public static void setUnsupportMacroApps(ArrayList<String> apps) {
        AppSettingsPrefs.putArrayList("pref_gb_unsupport_macro_apps", apps);
    }
}
