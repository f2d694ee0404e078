/*
 * Answers which game toolbox functions the device supports and writes a few of their switches.
 * Most answers come from feature(), which looks up a support_gb_ key through a reflective call to
 * the static getBoolean(String, boolean) of the platform's FeatureParser, with false as the
 * default; the lookup runs again on every call and nothing is cached. The booster-wide checks
 * combine the hardware low-end test with the user id instead. The remaining methods read telephony
 * capabilities or the SDK level, or store switches in secure settings.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.lang.reflect.Method;

/**
 * Which game toolbox functions this device offers. The device-specific ones are read from the
 * device's feature list (absent unless the device declares them); the game booster itself needs a
 * device that is not low on memory and runs for the owner user.
 */
public class AppSupportUtils {
    private static final String TAG = "AppSupportUtils";

    /**
     * Every key falls back to false, so a build without that key, or without the parser class,
     * reports the function as unsupported.
     */
    private static boolean feature(String name) {
        return getBooleanByReflection("miui.util.FeatureParser", name, false);
    }

    /**
     * Calls the named class's static getBoolean with the name and default; any failure is logged
     * and yields def, whether the class or method is missing, the call throws, or it returns null.
     */
    public static boolean getBooleanByReflection(String className, String name, boolean def) {
        try {
            Method method = Class.forName(className).getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) method.invoke(null, name, def);
        } catch (Exception e) {
            Log.e(TAG, "getBooleanByReflection " + name, e);
            return def;
        }
    }

    /**
     * Each method maps one function to its own key, so a new function needs a new method and key;
     * keys are not checked, and one the device does not declare simply reads as false.
     */
    public static boolean isAiDlssSupported() { return feature("support_gb_ai_dlss"); }
    public static boolean isAiNetAccelerateSupported() { return feature("support_gb_ai_net_accelerate"); }
    public static boolean isBarrageSupported() { return feature("support_gb_barrage"); }
    public static boolean isGpuSenseSupported() { return feature("support_gb_gpu_sense"); }
    public static boolean isScreenFrameSupported() { return feature("support_gb_screen_frame"); }
    public static boolean isAutoBrightnessSupported() { return feature("support_gb_auto_brightness"); }
    public static boolean isBrightnessObserverSkipped() { return feature("support_gb_brightness_observer_skipped"); }
    public static boolean isBrightnessSupported() { return feature("support_gb_brightness"); }
    public static boolean isCpuUsageSupported() { return feature("support_gb_cpu_usage"); }
    public static boolean isDisplayEnhanceSupported() { return feature("support_gb_display_enhance"); }
    public static boolean isDisplaySettingSupported() { return feature("support_gb_display_setting"); }
    public static boolean isDisplaySupported() { return feature("support_gb_display"); }
    public static boolean isDrariroScreeningSupported() { return feature("support_gb_drariro_screening"); }
    public static boolean isDrariroSupported() { return feature("support_gb_drariro"); }
    public static boolean isDynamicFpsSupported() { return feature("support_gb_dynamic_fps"); }
    public static boolean isFeatureEnabled() { return feature("support_gb_feature_enabled"); }
    public static boolean isFenviRenSupported() { return feature("support_gb_fenvi_ren"); }
    public static boolean isGameBrightnessSupported() { return feature("support_gb_game_brightness"); }
    public static boolean isMacroSupported() { return feature("support_gb_macro"); }
    public static boolean isNewDockSupported() { return feature("support_gb_new_dock"); }
    public static boolean isNorvofenSupported() { return feature("support_gb_norvofen"); }
    public static boolean isOnlineVoiceChangerSupported() { return feature("support_gb_online_voice_changer"); }
    public static boolean isQuickAnswerSupported() { return feature("support_gb_quick_answer"); }
    public static boolean isQuickChatSupported() { return feature("support_gb_quick_chat"); }
    public static boolean isSlowChargingSupported() { return feature("support_gb_slow_charging"); }
    public static boolean isSwitchSupported() { return feature("support_gb_switch"); }
    public static boolean isToggleSupported() { return feature("support_gb_toggle"); }
    public static boolean isTouchModeSupported() { return feature("support_gb_touch_mode"); }
    public static boolean isTurboSupported() { return feature("support_gb_turbo"); }
    public static boolean isVideoPlaySupported() { return feature("support_gb_video_play"); }
    public static boolean isVoiceChangerSupported() { return feature("support_gb_voice_changer"); }
    public static boolean isWildModeSupported() { return feature("support_gb_wild_mode"); }
    public static boolean isWonderfulMomentSupported() { return feature("support_gb_wonderful_moment"); }
    public static boolean isXunyouVoiceSupported() { return feature("support_gb_xunyou_voice"); }
    public static boolean shouldJumpToGameBox() { return feature("support_gb_jump_to_game_box"); }
    public static boolean supportsExtendedTip() { return feature("support_gb_extended_tip"); }
    public static boolean supportsExtraStep() { return feature("support_gb_extra_step"); }
    public static boolean supportsStandardTip() { return feature("support_gb_standard_tip"); }
    public static boolean supportsTalleLixCharge() { return feature("support_gb_talle_lix_charge"); }
    public static boolean useTinySlowChargingTitle() { return feature("support_gb_tiny_slow_charging_title"); }

    /**
     * Only low-end hardware, as HardwareSupportUtils judges it for the application context, turns
     * the booster off; isAppSupported and isAvailable give the same answer.
     */
    public static boolean isSupported() { return !HardwareSupportUtils.isLowEnd(Application.getInstance()); }
    public static boolean isAppSupported() { return isSupported(); }
    public static boolean isAvailable() { return isSupported(); }
    /**
     * True only for the system user on hardware that is not low-end; any other user id, such as a
     * secondary user, gives false even on capable hardware.
     */
    public static boolean isSupportedForUser(int userId) { return isSupported() && userId == UserHandle.USER_SYSTEM; }
    /**
     * Checks the user this process runs as.
     */
    public static boolean isSupported(Context context) { return isSupportedForUser(UserHandle.myUserId()); }
    public static boolean isSupported(Context context, int userId) { return isSupportedForUser(userId); }
    public static boolean isGameStorageSupported(Context context) { return feature("support_gb_game_storage"); }
    public static boolean isAiSubtitleSupported(Context context) { return feature("support_gb_ai_subtitle"); }
    public static boolean isSmartSubtitleSupported(Context context) { return feature("support_gb_smart_subtitle"); }
    public static boolean isNetAccelerateSupported(int uid) { return feature("support_gb_net_accelerate"); }
    public static boolean isAiAccelerateSupported(int mode) { return feature("support_gb_ai_accelerate"); }

    /**
     * Stores 1 or 0 under a key ending in the mode, e.g. enabling mode 2 writes gb_ai_accelerate_2
     * = 1, so each mode has its own switch.
     */
    public static void setAiAccelerateEnabled(int mode, boolean enabled) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "gb_ai_accelerate_" + mode, enabled ? 1 : 0);
    }

    /**
     * One global switch, stored as 1 or 0.
     */
    public static void setSwitchEnabled(boolean enabled) {
        Settings.Secure.putInt(Application.getInstance().getContentResolver(), "gb_switch_enabled", enabled ? 1 : 0);
    }

    /**
     * Asks the telephony service whether the device can place voice calls.
     */
    public static boolean isVoiceCapable() {
        return Application.getInstance().getSystemService(TelephonyManager.class).isVoiceCapable();
    }

    /**
     * Checks only that the telephony feature is present, not that a SIM is inserted;
     * isCellularSupported gives the same answer.
     */
    public static boolean isSimCardSupported() {
        return Application.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isCellularSupported() { return isSimCardSupported(); }

    /**
     * True from Android 10 (API level 29) onwards.
     */
    public static boolean useNewDndApi() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; }
}
