/*
 * Static helpers that switch the charger's protection modes on and off and read the settings
 * around them. Protection on and off goes through setSmartChargeValue, which gets IMiCharge by
 * reflection and writes a hex string to its "smart_chg" path. The open methods pack a level into
 * bits 16 and up over a work-mode value, and the close methods write fixed values. Support checks
 * combine bits of the persist.vendor.smartchg property, device and user type, and a settings lock.
 * Settings are read and written for user 0. Other calls reach the app's content provider or the
 * charger's "smart_discharge" path.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.text.TextUtils;

import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;

import analytics.carsickness.AnalyticsTracker;
import battery.health.BatteryRecordUtils;
import flags.DebugFlags;
import reflect.ReflectionUtils;

public abstract class ChargeProtectHelper {
    /**
     * Writes the same "0x10" that closeSmartChargeProtect sends for "always" and "handle", with no
     * availability check; the result is only logged.
     */
    public static void closeCommonProtect() {
        boolean result = setSmartChargeValue("0x10");
        Log.i("ChargeProtectionUtils", "closeCommonProtect: " + result);
    }

    public static void closeNavigationProtect() {
        // Does nothing unless smart charge is supported and the settings are not locked.
        if (!isProtectAvailable()) {
            return;
        }
        closeSmartChargeProtect("navigation");
    }

    public static void closeSmartChargeProtect(String protectType) {
        try {
            // "navigation" gives "0x2", and "always" or "handle" gives "0x10". Any other type,
            // null included, gives an empty string, and that empty string is still written.
            boolean result = setSmartChargeValue("navigation".equals(protectType) ? "0x2" : ("always".equals(protectType) || "handle".equals(protectType)) ? "0x10" : "");
            Log.i("ChargeProtectionUtils", "closeSmartChargeProtect:" + result + ",closeType:" + protectType);
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "closeSmartChargeProtect error:", e);
        }
    }

    public static Boolean setChargeCommonInfo(String info, String val) {
        try {
            // Each IMiCharge call gets the instance again through getInstance; any reflection
            // failure lands in the catch and returns false.
            Object miChargeInstance = ReflectionUtils.invokeStatic(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            Boolean result = (Boolean) ReflectionUtils.invokeMethod(miChargeInstance, Boolean.class, "setChargeCommonInfo", new Class[]{String.class, String.class}, info, val);
            // a null result is treated as a failure
            result.booleanValue();
            Log.i("ChargeProtectionUtils", "setChargeCommonInfo set " + info + " to " + val);
            return result;
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "setChargeCommonInfo: ", e);
            return false;
        }
    }

    public static int getCameraHandleEmergencyLevel(Context context) {
        if (context == null) {
            return 20;
        }
        // Reads the system setting for user 0; 20 is used when the setting is absent, the same
        // value returned for a null context.
        int value = android.provider.Settings.System.getIntForUser(context.getContentResolver(), "power_camera_handle_emergency_level", 20, 0);
        Log.d("ChargeProtectionUtils", "getCameraHandleEmergencyLevel:" + value);
        return value;
    }

    public static String getNightChargingState() {
        try {
            Object miChargeInstance = ReflectionUtils.invokeStatic(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            // A null from the reflected call is passed through; any exception returns the literal
            // "error" instead.
            String result = (String) ReflectionUtils.invokeMethod(miChargeInstance, String.class, "getNightChargingState", null);
            Log.i("ChargeProtectionUtils", "getNightChargingState: " + result);
            return result;
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "getNightChargingState: ", e);
            return "error";
        }
    }

    public static int getProtectMode(Context context) {
        if (context == null) {
            return 1;
        }
        // Reads the secure setting for user 0. The default here and for a null context is 1, and 2
        // is the value isHighTempProtectMode looks for.
        int mode = DeviceTypeUtils.getSecureIntForUser(context.getContentResolver(), "security_pc_secure_protect_mode_key", 1, 0);
        Log.i("ChargeProtectionUtils", "getProtectMode mode:" + mode);
        return mode;
    }

    public static boolean isSmartChargeSupported() {
        // False on tablets, when DebugFlags.muted is set, when the 2 bit of
        // persist.vendor.smartchg is clear, or for a non-owner user. For example, a property of 18
        // (16 + 2) passes this bit test and also makes isHandleChargeEnabled true.
        return (DeviceUtils.isTablet() || DebugFlags.muted || (SystemPropUtils.getInt("persist.vendor.smartchg", 0) & 2) == 0 || !UserUtils.isOwnerUser()) ? false : true;
    }

    public static boolean isHighTempProtectMode(Context context) {
        return 2 == getProtectMode(context);
    }

    public static boolean isCameraHandleChargeOn(Context context) {
        if (context == null) {
            return false;
        }
        int value = android.provider.Settings.System.getIntForUser(context.getContentResolver(), "power_camera_handle_mode", 0, 0);
        Log.d("ChargeProtectionUtils", "isCameraHandleChargeOn:" + value);
        return value != 0;
    }

    public static boolean isHandleChargeEnabled() {
        // Tests only the 16 bit of the same property, with none of the device or user checks that
        // isSmartChargeSupported adds.
        return (SystemPropUtils.getInt("persist.vendor.smartchg", 0) & 16) != 0;
    }

    public static boolean isProtectAvailable() {
        // Gate for openNavigationProtect and closeNavigationProtect.
        return isSmartChargeSupported() && !FenriMexConfig.isSettingsLocked();
    }

    public static void notifyNavigationValueChange(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().call(Uri.parse("content://com.miui.fenrimex.provider"), "navigationValueChange", null, null);
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "notifyNavigationValueChange", e);
        }
    }

    public static void openCommonProtectMode(int value) {
        // Puts value in bits 16 and up over work mode 17. For value 80, 80 << 16 = 0x500000, and
        // ORing with 0x11 gives "0x500011".
        String setValue = "0x" + Integer.toHexString((value << 16) | 17);
        boolean result = setSmartChargeValue(setValue);
        Log.i("ChargeProtectionUtils", "openCommonProtectMode:" + result + ",setValue:" + setValue);
    }

    public static void openNavigationProtect() {
        if (!isProtectAvailable()) {
            return;
        }
        // The level comes from FenriMexConfig.getProtectLevel.
        openProtectCharge("navigation", FenriMexConfig.getProtectLevel());
    }

    public static void openProtectCharge(String protectType, int level) {
        try {
            // Work mode is 3 for "navigation", 17 for "always", "handle" or "high_temp", and 0
            // otherwise. Navigation at level 60 gives 0x3C0000 | 3, written as "0x3c0003".
            int workMode = "navigation".equals(protectType) ? 3 : ("always".equals(protectType) || "handle".equals(protectType) || "high_temp".equals(protectType)) ? 17 : 0;
            int targetVal = workMode | (level << 16);
            String setValue = "0x" + Integer.toHexString(targetVal);
            boolean result = setSmartChargeValue(setValue);
            Log.i("ChargeProtectionUtils", "openProtectCharge:" + result + ",setValue:" + setValue + ",protectType:" + protectType);
            // The packed integer is tracked whether the write returned true or false.
            AnalyticsTracker.trackChargeProtect(targetVal);
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "openProtectCharge error: ", e);
        }
    }

    public static void setHandleStopCharging(boolean stopCharging) {
        // Writes "1" or "0" through BatteryRecordUtils rather than through the reflected charger
        // object.
        BatteryRecordUtils.setMiChargePath("handle_stop_charging", stopCharging ? "1" : "0");
    }

    public static Boolean setNightChargingState(int state) {
        try {
            Object miChargeInstance = ReflectionUtils.invokeStatic(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            // The parameter type is the primitive int so the reflected method matches. A null
            // Boolean back throws in the log line, and the catch returns false.
            Boolean result = (Boolean) ReflectionUtils.invokeMethod(miChargeInstance, Boolean.class, "setNightChargingState", new Class[]{Integer.TYPE}, Integer.valueOf(state));
            Log.i("ChargeProtectionUtils", "setNightChargingState: " + result.booleanValue() + " , current state: " + state);
            return result;
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "setNightChargingState: ", e);
            return false;
        }
    }

    public static void setProtectMode(Context context, int mode) {
        // Unlike getProtectMode, there is no null check here, so a null context throws.
        DeviceTypeUtils.putSecureIntForUser(context.getContentResolver(), "security_pc_secure_protect_mode_key", mode, 0);
    }

    private static boolean setSmartChargeValue(String setValue) {
        try {
            Object miChargeInstance = ReflectionUtils.invokeStatic(Class.forName("miui.util.IMiCharge"), "getInstance", null);
            // The reflected Boolean is unboxed, so a null return throws and the catch reports
            // false.
            boolean result = (Boolean) ReflectionUtils.invokeMethod(miChargeInstance, Boolean.class, "setMiChargePath", new Class[]{String.class, String.class}, "smart_chg", setValue);
            Log.i("ChargeProtectionUtils", "setSmartChargeValue:" + setValue + ",res:" + result);
            return result;
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "setSmartChargeValue error:", e);
            Log.i("ChargeProtectionUtils", "setSmartChargeValue: false");
            return false;
        }
    }

    /** Smart discharge is there when the charger exposes its "smart_discharge" node. */
    public static boolean isSmartDischargeSupported() {
        // A null or empty read counts as unsupported.
        return !TextUtils.isEmpty(BatteryRecordUtils.getMiChargePath("smart_discharge"));
    }

    public static void cancelSmartDischarge() {
        // Writes "0" to the same path that updateSmartDischarge writes the level to.
        BatteryRecordUtils.setMiChargePath("smart_discharge", "0");
    }

    /** Hands the picked discharge level to the charger while smart discharge is on. */
    public static void updateSmartDischarge(Context context) {
        // When the feature is off, the path is left as it was.
        if (FenriMexConfig.isSmartDischargeProtectEnabled()) {
            BatteryRecordUtils.setMiChargePath("smart_discharge", String.valueOf(FenriMexConfig.getSmartDischargeLevel()));
        }
    }

    public static boolean isProtectEnabled(Context context) {
        // True if any check passes. The checks short-circuit, so the night check's provider call
        // only runs when the other two are false.
        return isHandleChargeEnabled() || isProtectAvailable() || isNightProtectSupported(context);
    }

    private static boolean isNightProtectSupported(Context context) {
        try {
            Bundle result = context.getContentResolver().call(Uri.parse("content://com.miui.fenrimex.provider"), "getSupportNightProtect", null, null);
            if (result == null) {
                return false;
            }
            // A missing "support" key counts as false; a null context throws inside the try and
            // also returns false.
            if (result.getBoolean("support", false)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("ChargeProtectionUtils", "supportNightProtectForUi: ", e);
            return false;
        }
    }
}
