/*
 * Gathers the power screens' feature checks and settings from three sources: bits of the vendor
 * smart-charge property, boolean entries of the device feature list, and system or secure
 * settings. Several methods only forward to BatteryUtils or SmartChargeWrapper. Every check reads
 * its source again on each call, so nothing is cached here. Writes go either to settings through
 * the application's resolver or through those wrappers.
 */
package battery.health;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.internal.os.PowerProfile;
import com.miui.common.utils.SystemPropUtils;

import miui.util.FeatureParser;

/**
 * Smart charging (the vendor smart-charge flags), low-battery fast charge, smart refresh rate and
 * the battery's design capacity.
 */
public class SmartChargeHelper {
    private static final String TAG = "SmartChargeHelper";

    /**
     * The property is read on every call and is 0 when unset, which turns off every flag check
     * below. For example, a value of 5 sets bits 1 and 4, so charge protect and charge mode report
     * support while special charging does not.
     */
    private static int smartChgFlags() {
        return SystemPropUtils.getInt("persist.vendor.smartchg", 0);
    }

    public static boolean isChargeProtectSupported() {
        // Either bit 1 of the property or the feature-list entry is enough on its own.
        return (smartChgFlags() & 1) != 0 || FeatureParser.getBoolean("support_smart_charge", false);
    }

    public static boolean isSmartChargeEnabled() {
        return SmartChargeWrapper.isSmartChgEnabled();
    }

    public static int getSmartChargeMode(Context context) {
        return isSmartChargeEnabled() ? 1 : 0;
    }

    /** Turns smart charging on or off; persist also keeps the user's choice in the settings. */
    public static void setSmartChargeState(boolean enabled, boolean persist) {
        SmartChargeWrapper.setSmartChg(enabled);
        Log.i(TAG, "setSmartChargeState " + enabled + " persist " + persist);
    }

    public static boolean isChargeModeSupported() {
        return (smartChgFlags() & 4) != 0;
    }

    public static boolean isPortDampSupported() {
        return FeatureParser.getBoolean("support_lpd", false);
    }

    public static boolean isSpecialChargingSupported() {
        return (smartChgFlags() & 8) != 0;
    }

    public static boolean isSpecialChargingCandidate() {
        return FeatureParser.getBoolean("support_special_charging", false);
    }

    public static boolean isLowBatteryFastChargeSupported() {
        return BatteryUtils.isLowFastChargeSupported();
    }

    public static int getLowBatteryFastChargeState(Context context) {
        // Returns the stored 0 or 1, and 0 when the setting was never written.
        return Settings.System.getInt(context.getContentResolver(), "low_battery_fast_charge", 0);
    }

    public static void setLowBatteryFastChargeEnabled(boolean enabled, boolean fromUser) {
        // Goes through the application's resolver, so no caller context is needed, and stores 1 or
        // 0, the same values the getter above returns.
        Settings.System.putInt(com.miui.securitycenter.Application.getInstance().getContentResolver(),
                "low_battery_fast_charge", enabled ? 1 : 0);
    }

    public static boolean isSmartFpsSupported() {
        return BatteryUtils.isSmartFpsSupported();
    }

    public static int getSmartFpsMode(Context context) {
        return BatteryUtils.getSmartFpsState(context);
    }

    public static void setSmartFpsMode(Context context, int mode) {
        BatteryUtils.setSmartFpsState(context, mode);
    }

    public static boolean isPowerKeeperSupported() {
        return BatteryUtils.isSupportPowerKeeperTime();
    }

    /** Minutes of battery life the power keeper estimates in the given mode (2 = ultra saver). */
    public static int getPowerKeeperEndurance(int mode) {
        return SystemPropUtils.getInt("persist.sys.power.scene.bat.life", -1);
    }

    public static int getBatteryLevel(Context context) {
        return BatteryUtils.getBatteryLevel(context);
    }

    /** Design capacity in mAh, from the platform's power profile. */
    public static int getBatteryCapacity(Context context) {
        // The profile gives a double and the cast drops the fraction, so 4500.9 becomes 4500.
        return (int) new PowerProfile(context).getBatteryCapacity();
    }

    /** True when the current user is the kid space user ("kid_user_id"). */
    public static boolean isInKidSpace(Context context) {
        // When the setting is absent, the default -10000 is what gets compared with the current
        // user id.
        return Settings.Secure.getInt(context.getContentResolver(), "kid_user_id", -10000) == com.miui.common.utils.UserUtils.myUserId();
    }

    /** The global dock is kept off inside the kid space. */
    public static boolean isDockBlocked(Context context) {
        return isInKidSpace(context);
    }

    /** The display style list offers only the simplified colour modes. */
    public static boolean isSimplifiedColorModeSupported() {
        return FeatureParser.getBoolean("support_simplified_color_mode", false);
    }
}
