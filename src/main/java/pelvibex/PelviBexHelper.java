/*
 * Copies remote configuration values read through CloudDataUtils into the app's local settings
 * holders, one static loader per feature. Most loaders first check a device or feature gate, then
 * read a value by mode and module with a fallback default. JSON-array values are turned into
 * string lists by parseStringList, and other values are stored as-is. Each loader catches its own
 * exceptions, so a bad value leaves that setting unchanged and does not stop other loaders. Some
 * loaders send a local "beauty_action_monitor_activity" broadcast after storing activity lists.
 * loadConversationSettings and loadCommonCloudSettings run fixed groups of loaders in a set order.
 */
package pelvibex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.audio2.BluetoothHeadsetManager;
import app.audio2.FpsHelper;
import app.audio2.PlayerHelper;
import app.beauty.BeautyUtils;
import booster.BoosterSettings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cleaner.RecallSettings;
import flags.DebugFlags;
import app.fbo.FboSettings;
import app.fiveg.SmartFiveGManager;
import privitor.PriviTorManager;
import collection.CollectionUtils2;
import app.conversation2.RecordHelper;
import melveNo.TaskScheduler;
import app.settings.AppSettingsPrefs;
import constants.DockSettingsStore;

import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.utils.CloudDataUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.ConfigListReader;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.DeviceUtils;
import com.miui.soltezo.utils.GtAutoAddConfig;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.TurboUtils;

import conversation.ConversationManager;

import java.util.ArrayList;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no fields and only static methods, so the loaders share no state here; anything they share
 * lives in the settings classes they write to.
 */
public abstract class PelviBexHelper {

    /**
     * The three getCloud wrappers pass their arguments straight to CloudDataUtils. The mode names
     * a group such as "soltezo" or "GbVtbAppListSettings", the module names the entry inside it,
     * and defaultVal is passed through unchanged.
     */
    private static int getCloudInt(Context context, String mode, String module, int defaultVal) {
        return CloudDataUtils.readCloudInt(context, mode, module, defaultVal);
    }

    private static boolean getCloudBoolean(Context context, String mode, String module, boolean defaultVal) {
        return CloudDataUtils.readCloudBoolean(context, mode, module, defaultVal);
    }

    private static String getCloudString(Context context, String mode, String module, String defaultVal) {
        return CloudDataUtils.readCloudString(context, mode, module, defaultVal);
    }

    /**
     * Public entry point that hands the raw settings string to GtAutoAddConfig.addGameConfig
     * through the private helper below, with no parsing or empty check here.
     */
    public static void applyGtAutoAddGameConfig(Context context, String settings) {
        addGtAutoAddGames(context, settings);
    }

    private static void addGtAutoAddGames(Context context, String settings) {
        GtAutoAddConfig.addGameConfig(context, settings);
    }

    // Parses a JSON array of strings, skipping empty entries
    public static ArrayList<String> parseStringList(String s) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        // TextUtils.isEmpty covers both null and "", so a missing cloud value gives an empty list
        // instead of a JSONException.
        if (TextUtils.isEmpty(s)) {
            return list;
        }
        // A string that is not a JSON array throws JSONException here. Each caller catches it, so
        // its setter is never reached and the previously stored value stays.
        JSONArray array = new JSONArray(s);
        for (int i = 0; i < array.length(); i++) {
            // optString never returns null, and empty results are dropped below. For example,
            // ["a","","b"] becomes [a, b].
            String item = array.optString(i);
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Runs only on FPS-capable devices. An empty or missing list leaves the existing aiStronger
     * apps in VideoBoxSettings untouched, and the raw string is logged only when secDebug is on.
     */
    public static void loadAiSettings(Context context) {
        try {
            if (FpsHelper.isFpsSupported()) {
                String str = getCloudString(context, "GbVtbAppListSettings", "aiStronger", "");
                ArrayList<String> apps = parseStringList(str);
                if (!apps.isEmpty()) {
                    VideoBoxSettings.setAiStrongerApps(apps);
                }
                if (DebugFlags.secDebug) {
                    Log.i("PelviBexHelper", "loadAiSettings: " + str);
                }
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadAiSettings failed : " + e.toString());
        }
    }

    /**
     * Runs only when PlayerHelper reports a compatible music app. The cloud flag defaults to true,
     * so with no cloud entry BGM is enabled.
     */
    public static void loadMusicBgmSettings(Context context) {
        try {
            if (PlayerHelper.isMusicAppCompatible(context)) {
                boolean bgmStatus = getCloudBoolean(context, "GbVtbAppListSettings", "music_bgm_status", true);
                Log.i("PelviBexHelper", "loadMusicBgmSettings: " + bgmStatus);
                PlayerHelper.setBgmEnabled(bgmStatus);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadMusicBgmSettings failed : " + e.toString());
        }
    }

    /**
     * Gated on voice-changer support. The cloud flag defaults to true and is written to the
     * "pref_new_voice_support" preference on every successful call.
     */
    public static void loadVoiceSettings(Context context) {
        try {
            if (AppSupportUtils.isVoiceChangerSupported()) {
                boolean gunSupport = getCloudBoolean(context, "soltezo", "NewVoiceSupport", true);
                Log.i("PelviBexHelper", "loadVoiceSettings: " + gunSupport);
                AppSettingsPrefs.putBoolean("pref_new_voice_support", gunSupport);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadMusicBgmSettings failed : " + e.toString());
        }
    }

    /**
     * Gated on macro support. Only a non-empty parsed list replaces the unsupported-macro apps, so
     * an empty cloud value keeps whatever LocalConfigReader already holds.
     */
    public static void loadMacroSettings(Context context) {
        try {
            if (AppSupportUtils.isMacroSupported()) {
                String str = getCloudString(context, "soltezo", "UnSupportMacro", "");
                ArrayList<String> apps = parseStringList(str);
                if (!apps.isEmpty()) {
                    LocalConfigReader.setUnsupportMacroApps(apps);
                }

                if (DebugFlags.secDebug) {
                    Log.i("PelviBexHelper", "loadMacroSettings: " + str);
                }
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadMacroSettings failed : " + e.toString());
        }
    }

    /**
     * Same pattern as the macro loader, but for the "fenviren" entry under "soltezo". It is gated
     * on AppSupportUtils.isFenviRenSupported and writes through setFenvirenGames.
     */
    public static void loadFenviRen(Context context) {
        try {
            if (AppSupportUtils.isFenviRenSupported()) {
                String str = getCloudString(context, "soltezo", "fenviren", "");
                ArrayList<String> apps = parseStringList(str);
                if (!apps.isEmpty()) {
                    LocalConfigReader.setFenvirenGames(apps);
                }

                if (DebugFlags.secDebug) {
                    Log.i("PelviBexHelper", "loadFenviRen: " + str);
                }
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadFenviRen failed : " + e.toString());
        }
    }

    /**
     * Reachable in this class only through loadCommonCloudSettings.
     */
    private static void loadGtPerformanceBubbleConfiguration(Context context) {
        try {
            Log.i("PelviBexHelper", "loadGtPerformanceBubbleConfiguration");
            // Runs only on builds where IS_INTERNATIONAL_BUILD is false. saveCloudPreference skips
            // empty strings, so a previously stored bubble config survives when the cloud has
            // none.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                String str = getCloudString(context, "GtConfigration", "PerformanceBubble", "");
                if (!TextUtils.isEmpty(str)) saveCloudPreference("gt_performance_bubble_config", str);
            } else {
                Log.i("PelviBexHelper", "loadGtPerformanceBubbleConfiguration: only support in cn");
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadGtAutoAddGameConfiguration failed : " + e.toString());
        }
    }

    /**
     * Reachable in this class only through loadCommonCloudSettings.
     */
    private static void loadGtAutoAddGameConfiguration(Context context) {
        try {
            Log.i("PelviBexHelper", "loadGtAutoAddGameConfiguration");
            // Any one failing condition ends the call: an international build, an unsupported
            // context, GT disabled in BoosterSettings, or no logged-in user. In each case nothing
            // is read or scheduled.
            if (Build.IS_INTERNATIONAL_BUILD ||
                    !AppSupportUtils.isSupported(context) ||
                    !BoosterSettings.getInstance(context).isGtEnabled() ||
                    !UserUtils.isUserLoggedIn()) {
                Log.i("PelviBexHelper", "loadGtAutoAddGameConfiguration: gt close or not support");
                return;
            }
            String str = getCloudString(context, "GtConfigration", "AutoAddGame", "");
            // The string is handed to the scheduler's runLight wrapped with the context, without
            // an empty check. An empty cloud value is therefore still passed on.
            TaskScheduler.getInstance().runLight(new ContextStringRunnable(context, str));
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadGtAutoAddGameConfiguration failed : " + e.toString());
        }
    }

    /**
     * The restriction check sits outside the try, so an exception it throws is not caught here.
     */
    private static void loadMiuiBubblesApps(Context context) {
        // On restricted hardware the method returns before the bubble-support check or any cloud
        // read.
        if (HardwareSupportUtils.isRestricted()) {
            return;
        }
        try {
            // 判断是否支持气泡功能
            if (!BubblesSettings.isBubbleNotificationSupport(context)) {
                return;
            }
            String mode = "MiuiBubblesSettings";
            String module = "MiuiBubblesApps";
            String str = getCloudString(context, mode, module, "");
            if (!TextUtils.isEmpty(str)) {
                BubblesSettings.getInstance(context).saveCloudMiuiBubblesApps(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most loaders, this one writes the raw string with no empty check. A missing cloud
     * entry therefore overwrites "GameToolboxFunctions" with the "" default.
     */
    private static void loadGameToolboxSettings(Context context) {
        if (HardwareSupportUtils.isRestricted()) {
            return;
        }
        try {
            String str = getCloudString(context, "soltezo", "GameToolboxFunctions", "");
            AppSettingsPrefs.saveString("GameToolboxFunctions", str);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadGameToolboxSettings: ", e);
        }
    }

    /**
     * This loader and the next four store the parsed list even when it is empty, so a missing
     * cloud entry clears the stored list. A malformed string throws before the setter runs and
     * keeps the old list.
     */
    public static void loadGPUSettingProblemFixGameList(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "key_fix_cpu_setting_game_list", "");
            ArrayList<String> apps = parseStringList(str);
            // Key and setter name CPU settings while the method name says GPU; both are kept as
            // they are in the code.
            LocalConfigReader.setFixCpuSettingGameList(apps);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadGPUSettingProblemFixGameList fail : " + e.getMessage());
        }
    }

    public static void loadSolteZoStartUseLottieDevices(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "key_game_booster_start_use_lottie", "");
            ArrayList<String> apps = parseStringList(str);
            LocalConfigReader.setStartUseLottie(apps);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSolteZoStartUseLottieDevices fail : " + e.getMessage());
        }
    }

    public static void loadSolteZoPerformanceConfigBarDevice(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "key_game_booster_performance_configbar", "");
            ArrayList<String> apps = parseStringList(str);
            LocalConfigReader.setPerformanceConfigBarGames(apps);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSolteZoPerformanceConfigBarDevice : " + e.getMessage());
        }
    }

    public static void loadSolteZoSimplePanelDeviceList(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "key_game_booster_use_simple_panel_device_list", "");
            ArrayList<String> apps = parseStringList(str);
            LocalConfigReader.setSimplePanelDeviceList(apps);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSolteZoSimplePanelDeviceList : " + e.getMessage());
        }
    }

    public static void loadGameBoxUseLocalFunctionList(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "key_game_box_use_local_functions", "");
            ArrayList<String> functions = parseStringList(str);
            LocalConfigReader.setLocalFunctionGames(functions);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadGameBoxUseLocalFunctionList fail " + e);
        }
    }

    /**
     * The size-compat gate is checked outside the try. Only a non-empty list is saved through
     * saveNoRatioList, and loadGameSizeRecommend mirrors this for the ratio list.
     */
    public static void loadGameSizeNotRecommend(Context context) {
        if (!PriviTorManager.isSizeCompatSupported()) {
            return;
        }
        try {
            String str = getCloudString(context, "soltezo", "GamesizeNoRatio", "");
            Log.i("PelviBexHelper", "loadGameSizeNotRecommend: " + str);
            ArrayList<String> games = parseStringList(str);
            if (!CollectionUtils2.isEmpty(games)) {
                PriviTorManager.saveNoRatioList(games);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadGameSizeRecommend(Context context) {
        if (!PriviTorManager.isSizeCompatSupported()) {
            return;
        }
        try {
            String str = getCloudString(context, "soltezo", "GamesizeRatio", "");
            Log.i("PelviBexHelper", "loadGameSizeRecommend: " + str);
            ArrayList<String> games = parseStringList(str);
            if (!CollectionUtils2.isEmpty(games)) {
                PriviTorManager.saveRatioList(games);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three CleanerSettings entries in sequence and pushes each one before reading the next.
     * If a later read throws, the earlier values are already stored.
     */
    public static void loadFboSettings(Context context) {
        Log.i("PelviBexHelper", "loadCleanerSettings");
        try {
            // getCloudInt returns an int that is widened to long here, so the threshold cannot
            // exceed Integer.MAX_VALUE. The default is 5000000.
            long appMinSize = getCloudInt(context, "CleanerSettings", "fboAppMinSize", 5000000);
            FboSettings.setAppSizeThreshold(appMinSize);
            int stateOpen = getCloudInt(context, "CleanerSettings", "fboStateOpen", 1);
            FboSettings.setFboOpen(stateOpen);
            String rules = getCloudString(context, "CleanerSettings", "fboRules", "");
            FboSettings.setFboRules(rules);
            Log.i("PelviBexHelper", "stateOpen : " + stateOpen + "  ,appMinSize : " + appMinSize + "  ,rules : " + rules);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCleanerSettings failed : " + e.toString());
        }
    }

    /**
     * Logs under the "loadCleanerSettings" name but loads icon-recall values. Defaults are an
     * interval of 7 and a max count of 2.
     */
    public static void loadIconRecallSettings(Context context) {
        Log.i("PelviBexHelper", "loadCleanerSettings");
        // Returns when IS_INTERNATIONAL_BUILD is false, so this loader runs only on international
        // builds, the reverse of the performance-bubble gate.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }

        try {
            int interval = getCloudInt(context, "CleanerSettings", "iconRecallInterval", 7);
            int maxCount = getCloudInt(context, "CleanerSettings", "iconRecallMaxCount", 2);
            Log.i("PelviBexHelper", "loadCleanerSettings: interval=" + interval + "\tmaxCount=" + maxCount);
            RecallSettings recallSettings = RecallSettings.getInstance(context);
            recallSettings.setRecallMaxCount(maxCount);
            // The 604800000L literal makes the multiply run in long, avoiding int overflow, and
            // dividing after multiplying keeps it exact. Interval 7 gives 7 * 604800000 / 7 =
            // 604800000, and interval 1 gives 86400000, which is one day in milliseconds.
            recallSettings.setRecallInterval(interval * 604800000L / 7L);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCleanerSettings failed : " + e.toString());
        }
    }

    /**
     * Gated on SIM-card support. The flag defaults to true.
     */
    public static void loadSupportDisableSecondarySim(Context context) {
        if (!AppSupportUtils.isSimCardSupported()) {
            return;
        }
        try {
            boolean disableSecondarySim = getCloudBoolean(context, "soltezo", "SupportDisableSecondarySim", true);
            Log.i("PelviBexHelper", "loadSupportDisableSecondarySim: " + disableSecondarySim);
            LocalConfigReader.setSecondarySimDisableSupported(disableSecondarySim);
            // When the cloud disables the feature, the secondary-SIM prompt setting is also turned
            // off. When the flag is true, the prompt setting is left as it was.
            if (!disableSecondarySim) {
                BoosterSettings.setSecondarySimDisabledPrompt(context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags default to true and are set one after the other. Exceptions, including from
     * isSupported, are swallowed without logging.
     */
    public static void loadSmartFiveGSettings(Context context) {
        Log.i("PelviBexHelper", "loadSmartFiveGSettings");
        try {
            // This gate is inside the try, unlike the size-compat and SIM loaders, so a failing
            // support check is also swallowed.
            if (!SmartFiveGManager.isSupported()) {
                return;
            }
            boolean status = getCloudBoolean(context, "GtbSettings", "smartFiveGStatus", true);
            boolean dialogStatus = getCloudBoolean(context, "GtbSettings", "smartFiveGDialogStatus", true);
            BoosterSettings.setSmartFiveGStatus(status);
            BoosterSettings.setSmartFiveGDialogStatus(dialogStatus);
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public static void loadSideBarSpeedSwitch(Context context) {
        try {
            boolean defaultVal = getCloudBoolean(context, "soltezo", "sidebarAccelerate", false);
            Log.i("PelviBexHelper", "loadSideBarSpeedSwitch: " + defaultVal);
            DockSettingsStore.setSidebarAccelerate(defaultVal);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSideBarSpeedSwitch Switch fail : " + e.getMessage());
        }
    }

    /**
     * Stores the whitelist only when the parsed list has entries.
     */
    public static void loadSideBarSettingWhiteList(Context context) {
        try {
            // The fallback is a one-entry JSON array, so with no cloud value the whitelist becomes
            // ["com.android.camera"] rather than staying unchanged.
            String str = getCloudString(context, "GbVtbAppListSettings", "app_white_list", "[\"com.android.camera\"]");
            ArrayList<String> list = parseStringList(str);
            if (list != null && list.size() > 0) {
                BoosterSettings.setSideBarWhiteList(list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSideBarSettingWhiteList fail : " + e.getMessage());
        }
    }

    public static void loadExceptSystemApp(Context context) {
        try {
            String str = getCloudString(context, "soltezo", "system_app_add_game", "");
            ArrayList<String> packages = parseStringList(str);
            if (!packages.isEmpty()) {
                LocalConfigReader.setSystemAppAddGames(packages);
            }

            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadExceptSystemApp: " + str);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadExceptSystemApp failed : " + e.toString());
        }
    }

    public static void loadCloud3dVisionLutSupportApps(Context context) {
        Log.i("PelviBexHelper", "loadCloud3dVisionLutSupportApps");

        try {
            String mode = "cinema";
            String module = "SupportVisionLutApps";
            String str = getCloudString(context, mode, module, "");

            ArrayList<String> list = parseStringList(str);
            if (!list.isEmpty()) {
                VideoBoxSettings.setVisionLutApps(list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloud3dVisionLutSupportApps failed : " + e.toString());
        }
    }

    /**
     * The guard below tests the raw string, not the parsed list. A cloud value of "[]" therefore
     * passes and stores an empty list, while "" keeps the old one.
     */
    public static void loadCloudCbDivisionApps(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String module = "supportCbDivisionApps";
            String str = getCloudString(context, mode, module, "");
            ArrayList<String> list = parseStringList(str);
            // For example, str = "[\"\"]" parses to an empty list, but the string is non-empty, so
            // setCbDivisionApps receives [].
            if (!str.isEmpty()) {
                VideoBoxSettings.setCbDivisionApps(list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudCbDivisionApps fail : " + e.getMessage());
        }
    }

    public static void loadDivisionOptApps(Context context) {
        Log.i("PelviBexHelper", "loadDivisionOptApps");

        try {
            String mode = "GbVtbAppListSettings";
            String module = "SupportDivisionApps";
            String str = getCloudString(context, mode, module, "");
            ArrayList<String> list = parseStringList(str);
            if (!list.isEmpty()) {
                VideoBoxSettings.setDivisionApps(list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadDivisionOptApps failed : " + e.toString());
        }
    }

    public static void loadCloudDolbySpecialDevice(Context context) {
        Log.i("PelviBexHelper", "loadCloudDolbySpecialDevice");

        try {
            String mode = "GbVtbAppListSettings";
            String module = "dolby_special_device";
            String str = getCloudString(context, mode, module, "");
            ArrayList<String> list = parseStringList(str);
            if (!list.isEmpty()) {
                VideoBoxSettings.setDolbySpecialDevices(list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadDivisionOptApps failed : " + e.toString());
        }
    }

    /**
     * Both lists are read inside one try. A malformed FRC string throws before the VPP entry is
     * read, so that call updates neither list.
     */
    public static void loadPicOptApps(Context context) {
        Log.i("PelviBexHelper", "loadPicOptApps");

        try {
            String frcModule = "SupportFrcApps";
            String frcStr = getCloudString(context, "GbVtbAppListSettings", frcModule, "");
            ArrayList<String> frcList = parseStringList(frcStr);
            if (!frcList.isEmpty()) {
                VideoBoxSettings.setFrcApps(frcList);
            }

            String vppModule = "SupportVppApps";
            // This is read only after the FRC list has been parsed and possibly stored. The VPP
            // list is logged in full regardless of secDebug.
            String vppStr = getCloudString(context, "GbVtbAppListSettings", vppModule, "");
            ArrayList<String> vppList = parseStringList(vppStr);
            Log.i("PelviBexHelper", "vppList: " + vppList);
            if (!vppList.isEmpty()) {
                VideoBoxSettings.setVppApps(vppList);
            }

        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadPicOptApps failed : " + e.toString());
        }
    }

    public static void loadXunyouExpiringSoonPushSwitch(Context context) {
        try {
            boolean defaultVal = getCloudBoolean(context, "soltezo", "XunyouExpiringSoonSwitch", true);
            Log.i("PelviBexHelper", "loadXunyouExpiringSoonPushSwitch: " + defaultVal);
            LocalConfigReader.setXunyouExpiringPushEnabled(defaultVal);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "get Xunyou Expiring soon Switch fail : " + e.getMessage());
        }

    }

    /**
     * Gated on voice-changer support. The interval defaults to 7 and is passed to
     * TurboUtils.setLastCleanGarbageDays unchanged.
     */
    public static void loadXunyouVoiceInterval(Context context) {
        if (!AppSupportUtils.isVoiceChangerSupported()) {
            return;
        }
        try {
            int interval = getCloudInt(context, "soltezo", "key_xunyou_voice_interval", 7);
            Log.i("PelviBexHelper", "loadXunyouVoiceInterval: " + interval);
            TurboUtils.setLastCleanGarbageDays(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three gates must pass: the low-end or high-end hardware flag, auto-close being on by
     * default, and both dock-support checks.
     */
    public static void loadAutoCloseGlobalDockStatus(Context context) {
        try {
            if (HardwareSupportUtils.isLowEndSupported() || HardwareSupportUtils.isHighEndSupported()) {
                if (DockSettingsStore.isAutoCloseDefault(context)
                        && DockSettingsStore.isDockSupportedA(context) && DockSettingsStore.isDockSupportedB(context)) {
                    // isAutoCloseDefault is read again as the cloud fallback. Because the gate
                    // just required it, this is true unless its value changes between the two
                    // calls.
                    boolean defaultStatus = DockSettingsStore.isAutoCloseDefault(context);
                    boolean status = getCloudBoolean(context, "soltezo", "key_allow_auto_close_global_dock", defaultStatus);
                    DockSettingsStore.setAutoCloseGlobalDock(status);
                }
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadAutoCloseGlobalDockStatus fail : " + e.getMessage());
        }
    }

    /**
     * Same shape as the dock loader, but gated on turbo support and VTB being enabled. The result
     * goes to VideoBoxSettings.setAutoCloseVideoBox.
     */
    public static void loadAutoCloseVideoBoxStatus(Context context) {
        try {
            if (DockSettingsStore.isAutoCloseDefault(context)
                    && AppSupportUtils.isTurboSupported() && VideoBoxSettings.isVtbEnabled(context)) {
                boolean defaultStatus = DockSettingsStore.isAutoCloseDefault(context);
                boolean status = getCloudBoolean(context, "soltezo", "key_allow_auto_close_video_box", defaultStatus);
                VideoBoxSettings.setAutoCloseVideoBox(status);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadAutoCloseGlobalDockStatus fail : " + e.getMessage());
        }
    }

    /**
     * This and the other activity-list beauty loaders store the raw string, not a parsed list.
     * Each sends the monitor-activity broadcast only when a non-empty value was stored.
     */
    public static void loadCloudAisubtitleActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudAisubtitleActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "aisubtitle_activities";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudAisubtitleActivity: " + str);
            }
            // An empty cloud value skips both the store and the broadcast, so listeners are not
            // told of an unchanged list.
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setAisubtitleApp(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudAisubtitleActivity failed : " + e);
        }
    }

    public static void loadCloudPickupActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudPickupActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "pickup_activities";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudPickupActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPickupApp(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudPickupActivity failed : " + e);
        }
    }

    public static void loadCloudPortraitCenterApps(Context context) {
        Log.i("PelviBexHelper", "loadCloudPortraitCenterApps");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "portrait_center";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudPortraitCenterApps: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPortraitCenterApp(str);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudPortraitCenterApps failed : " + e);
        }
    }

    public static void loadCloudBeautyLightAppsActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudBeautyLightAppsActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_light";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudBeautyLightAppsActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setLightSupportApps(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudBeautyLightAppsActivity failed : " + e);
        }
    }

    public static void loadCloudBeautyPrivacySingleActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudBeautyPrivacySingleActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_privacy_single";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudBeautyPrivacySingleActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPrivacySingleList(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudBeautyPrivacySingleActivity failed : " + e);
        }
    }

    public static void loadCloudBeautyPrivacyAllActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudBeautyPrivacyAllActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_privacy_all";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudBeautyPrivacyAllActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPrivacyGlobalList(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudBeautyPrivacyAllActivity failed : " + e);
        }
    }

    public static void loadCloudBeautyFaceAppsActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudBeautyFaceAppsActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_face";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudBeautyFaceAppsActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setFaceSupportApps(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudBeautyFaceAppsActivity failed : " + e);
        }
    }

    /**
     * Stores the parsed list even when empty, so a missing entry clears the default-beauty device
     * list. The debug log only runs after a successful set.
     */
    public static void loadVtbBeautyByDefaultDeviceList(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_by_default_device_list";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            VideoBoxSettings.setBeautyByDefaultDevices(parseStringList(str));
            Log.d("PelviBexHelper", "loadVtbBeautyByDefaultDeviceList: " + str);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadVtbBeautyByDefaultDeviceList: " + e.getMessage());
        }
    }

    /**
     * LocalBroadcastManager delivers only within this process. A failing send is logged and not
     * rethrown, so a caller's own store has already happened.
     */
    private static void sendMonitorActivityUpdate(Context context, Intent intent) {
        try {
            // The intent is created fresh by each caller. Only the
            // "beauty_action_monitor_activity" action is sent from this class.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "send update monitor activity message failed : " + e.toString());
        }
    }

    private static void loadConversationDeNoiseV2List(Context context) {
        try {
            if (ConversationManager.isDenoiseTypeTwo()) {
                String mode = "GbVtbAppListSettings";
                String module = "pref_pickup_phone_app_list";
                String value = PelviBexHelper.getCloudString(context, mode, module, "");
                saveCloudPreference(module, value);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadConversationDeNoiseV2List FAIL " + e);
        }
    }

    private static void loadGestureEffectAppsList(Context context) {
        try {
            if (ConversationManager.hasGestureEmojiProp()) {
                String mode = "GbVtbAppListSettings";
                String module = "pref_gesture_effect_apps_list";
                String value = PelviBexHelper.getCloudString(context, mode, module, "");
                saveCloudPreference(module, value);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadVtCameraList FAIL " + e);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing cloud value never overwrites a
     * stored preference. The module name doubles as the preference key at most call sites.
     */
    private static void saveCloudPreference(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        AppSettingsPrefs.saveString(name, value);
    }

    private static void loadVtCameraList(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String module = "pref_vt_camera_list";
            String value = PelviBexHelper.getCloudString(context, mode, module, "");
            PelviBexHelper.saveCloudPreference(module, value);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadVtCameraList FAIL " + e);
        }
    }

    private static void loadConversationRecordList(Context context) {
        try {
            if (RecordHelper.isVoipRecordSupported()) {
                String mode = "GbVtbAppListSettings";
                String module = "pref_conversation_record_list";
                String value = PelviBexHelper.getCloudString(context, mode, module, "");
                PelviBexHelper.saveCloudPreference(module, value);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadVtCameraList FAIL " + e);
        }
    }

    private static void loadConversationBoxSupportFeature(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String module = "conversation_box_support_feature";
            String value = PelviBexHelper.getCloudString(context, mode, module, "");
            if (!TextUtils.isEmpty(value)) {
                saveCloudPreference(module, value);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadConversationBoxSupportFeature fail", e);
        }
    }

    /**
     * Runs six conversation loaders in order. Each catches its own exceptions, so one failure does
     * not stop the rest.
     */
    public static void loadConversationSettings(Context context) {
        loadConversationBoxSupportFeature(context);
        loadConversationDeNoiseV2List(context);
        loadConversationRecordList(context);
        loadSimultaneousInterpretationList(context);
        loadVtCameraList(context);
        loadGestureEffectAppsList(context);
        // The broadcast is sent once at the end, whether or not any loader stored a value, because
        // none of them report back.
        sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
    }

    /**
     * Both entries are read before either is saved. Each is then saved on its own, so an empty
     * value for one still lets the other update.
     */
    private static void loadSimultaneousInterpretationList(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String module = "pref_simultaneous_interpretation_list";
            String value = PelviBexHelper.getCloudString(context, mode, module, "");
            String systemAppList = PelviBexHelper.getCloudString(context, mode, "pref_simultaneous_interpretation_system_app_list", "");
            // The literal keys match the module string read above and the system-app key read on
            // the previous line.
            PelviBexHelper.saveCloudPreference("pref_simultaneous_interpretation_list", value);
            PelviBexHelper.saveCloudPreference("pref_simultaneous_interpretation_system_app_list", systemAppList);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadSimultaneousInterpretationList FAIL " + e);
        }
    }

    public static void loadCloudConversationDevices(Context context) {
        Log.i("PelviBexHelper", "loadCloudConversationDevices");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "conversation_devices";
            boolean value = PelviBexHelper.getCloudBoolean(context, mode, module, true);
            Log.i("PelviBexHelper", "loadCloudConversationDevices: " + value);
            ConversationManager.setSupportDevice(value);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudConversationDevices : " + e.getMessage());
        }
    }

    /**
     * Reads three entries up front: the no-limit flag (default false), the device list and the
     * split-scene activity list.
     */
    public static void loadCloudConversationSplitModeInfo(Context context) {
        try {
            String mode = "GbVtbAppListSettings";
            String activityModule = "pref_split_scene";
            boolean nolimit = PelviBexHelper.getCloudBoolean(context, mode, "is_conversation_split_mode_no_limit", false);
            String devicesStr = PelviBexHelper.getCloudString(context, mode, "conversation_box_support_split_mode_devices", "");
            String activityList = PelviBexHelper.getCloudString(context, mode, activityModule, "");
            // The device list is set even when empty. A malformed devicesStr throws here, before
            // the activity list is saved, so a bad device value also blocks the activity update.
            ConversationManager.setSplitModeDevices(parseStringList(devicesStr), nolimit);
            if (!TextUtils.isEmpty(activityList)) {
                AppSettingsPrefs.saveString(activityModule, activityList);
                PelviBexHelper.sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
                Log.i("PelviBexHelper", "broadcast update split scene");
            }
            Log.i("PelviBexHelper", "loadCloudConversationSplitModeInfo, nolimit = " + nolimit + ", devicesStr = " + devicesStr + ", activityList = " + activityList);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudConversationSplitModeInfo fail " + e);
        }
    }

    public static void loadCloudPrivacySupportDevices(Context context) {
        Log.i("PelviBexHelper", "loadCloudPrivacySupportDevices");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_privacy_support_device";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudPrivacySupportDevices: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPrivacySupportDevices(str);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudPrivacySupportDevices failed : " + e);
        }
    }

    public static void loadCloudBeautyPrivacySize(Context context) {
        Log.i("PelviBexHelper", "loadCloudBeautyPrivacySize");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "beauty_privacy_size";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudBeautyPrivacySize: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setPrivacySize(str);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudBeautyPrivacySize failed : " + e);
        }
    }

    /**
     * Saves the parsed list under its module name even when empty, so a missing cloud entry clears
     * the stored list.
     */
    public static void loadDeviceNotSupportIgnoreClickList(Context context) {
        try {
            String mode = "soltezo";
            String module = "key_device_not_allow_ignore_click";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            ArrayList<String> packages = parseStringList(str);
            AppSettingsPrefs.saveList(module, packages);
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadDeviceNotSupportIgnoreClickList : " + e);
        }
    }

    public static void loadCloudUnSupportSpeakerDenoise(Context context) {
        Log.i("PelviBexHelper", "loadCloudUnSupportSpeakerDenoise");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "speaker_denoise";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudUnSupportSpeakerDenoise: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                ConversationManager.setUnsupportedSpeakerApps(str);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudUnSupportSpeakerDenoise failed : " + e);
        }
    }

    public static void loadCloudUltraclearActivity(Context context) {
        Log.i("PelviBexHelper", "loadCloudUltraclearActivity");
        try {
            String mode = "GbVtbAppListSettings";
            String module = "ultraclear_activities";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            if (DebugFlags.secDebug) {
                Log.i("PelviBexHelper", "loadCloudUltraclearActivity: " + str);
            }
            if (!TextUtils.isEmpty(str)) {
                BeautyUtils.setUltraclearApp(str);
                sendMonitorActivityUpdate(context, new Intent("beauty_action_monitor_activity"));
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudUltraclearActivity failed : " + e);
        }
    }

    /**
     * Only a non-empty device list is saved to BluetoothHeadsetManager. The parsed list is always
     * logged.
     */
    public static void loadUnSupportBts(Context context) {
        Log.i("PelviBexHelper", "loadUnSupportBts");

        try {
            String mode = "GbVtbAppListSettings";
            String module = "UnSupportBts";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");

            ArrayList<String> devices = parseStringList(str);
            Log.i("PelviBexHelper", "devices: " + devices);
            if (!devices.isEmpty()) {
                BluetoothHeadsetManager.saveUnsupportedDevices(devices);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadUnSupportBts failed : " + e.toString());
        }
    }

    public static void loadCloudVideoApps(Context context) {
        Log.i("PelviBexHelper", "loadCloudVideoApps");
        try {
            // Reads the "VideoApps" entry under "GbVtbAppListSettings". The non-empty parsed list
            // is then saved with putArrayList under the "vtb_net_support_apps" key.
            String mode = "GbVtbAppListSettings";
            String module = "VideoApps";
            String str = PelviBexHelper.getCloudString(context, mode, module, "");
            ArrayList<String> list = parseStringList(str);
            Log.i("PelviBexHelper", "loadCloudVideoApps: " + list);
            // Only a non-empty list is saved, under the soltezo / vtb_net_support_apps config
            // entry.
            if (!list.isEmpty()) {
                AppSettingsPrefs.putArrayList("vtb_net_support_apps", list);
            }
        } catch (Exception e) {
            Log.e("PelviBexHelper", "loadCloudVideoApps failed : " + e.toString());
        }
    }

    /**
     * Runs six loaders in a fixed order. The four private ones here are not called from anywhere
     * else in this class. Each also catches its own exceptions, so the outer catch only sees
     * failures from code outside those inner try blocks.
     */
    public static void loadCommonCloudSettings(Context context) {
        try {
            loadGtAutoAddGameConfiguration(context);
            loadGtPerformanceBubbleConfiguration(context);
            loadMiuiBubblesApps(context);
            loadGameToolboxSettings(context);
            loadFboSettings(context);
            loadSideBarSettingWhiteList(context);
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
