/*
 * Answers yes/no questions about the power, charging, camera and display features the running
 * device offers. It reads system properties, the feature parser, device-name checks and cloud
 * configuration to do so. Most checks read their source on each call, but the high-temperature
 * flag and the smart charge support result are read once and kept in static state. The smart
 * charge property is a bit field: hasSmartChargeFlag tests a raw mask, isSmartChargeBitSet tests
 * one bit by index, and several public checks build on them. The platform checks compare the
 * string returned by getVendorName.
 */
package battery.health;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;

import app.charge.ChargeWarningManager;
import flags.DebugFlags;
import fastcharge.FeatureUtils;
import melveNo.AiGuardSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import miui.os.Build;
import miui.util.FeatureParser;

import miuix.core.util.SystemProperties;

public abstract class DeviceFeatures {
    // Always on for some devices, otherwise taken from the vendor property.
    private static AtomicBoolean mEnableHighTempProtect = new AtomicBoolean(ConfigUtils.isDevice("sheng") || SystemProperties.getBoolean("persist.vendor.battery.high.temp.protect", false));
    /**
     * Lazy cache for isSmartChargeSupported; null means the property has not been read yet.
     */
    private static Boolean smartChargeFlagCache = null;
    /**
     * Property name read by isHighTempProtectActive; the field is public and not final, so the
     * name it holds at call time is the one read.
     */
    public static String mHighTempProtectEnablePropName = "persist.vendor.battery.high.temp.protect";

    public static boolean isAndroid15Sdk() {
        return VERSION.SDK_INT >= VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isMediatekPlatform() {
        return "mediatek".equals(getVendorName());
    }

    public static boolean isQcomPlatform() {
        return "qcom".equals(getVendorName());
    }

    public static boolean isAuroraDevice() {
        return ConfigUtils.isDevice("aurora");
    }

    public static boolean isXuanyuanDevice() {
        return ConfigUtils.isDevice("xuanyuan");
    }

    public static boolean isNezhaDevice() {
        return ConfigUtils.isDevice("nezha");
    }

    public static boolean isPlatformFeatureAvailable() {
        return DeviceUtils.isFlipDevice();
    }

    public static boolean isCameraGadgetSupported() {
        return SystemPropUtils.getBoolean("persist.vendor.camera.gadget", false);
    }

    public static boolean isUsbCameraHandle() {
        return isCameraHandleEnabled();
    }

    public static boolean isCameraHandleEnabled() {
        return SystemProperties.getBoolean("persist.vendor.usb.camerahandle", false);
    }

    public static boolean isSmartChargeSupported() {
        // The first call tests mask 256 (bit 8) and caches the result, so later changes to the
        // property are not seen.
        if (smartChargeFlagCache == null) {
            smartChargeFlagCache = Boolean.valueOf(hasSmartChargeFlag(256));
        }
        return smartChargeFlagCache.booleanValue();
    }

    // Tests a raw mask against the smart charge property.
    private static boolean hasSmartChargeFlag(int option) {
        // Example: a property value of 384 (256 + 128) passes both option 128 and option 256,
        // while a missing property reads as 0 and fails every mask.
        return (option & SystemPropUtils.getInt("persist.vendor.smartchg", 0)) != 0;
    }

    // Tests a single bit, by its index, of the smart charge property.
    private static boolean isSmartChargeBitSet(int index) {
        // Negative indexes return false; index 6 tests mask 64, so isSmartChargeBitSet(6) gives
        // the same answer as hasSmartChargeFlag(64).
        return index >= 0 && (SystemPropUtils.getInt("persist.vendor.smartchg", 0) & (1 << index)) != 0;
    }

    public static boolean isHighTempProtectOn() {
        AtomicBoolean atomicBoolean = mEnableHighTempProtect;
        // The value was fixed when the class loaded, unlike isHighTempProtectActive, which rereads
        // the property on each call.
        return atomicBoolean != null && atomicBoolean.get();
    }

    public static boolean isHighTempProtectActive() {
        // Returns false whenever DebugFlags.muted is set, whatever the property says.
        return SystemPropUtils.getBoolean(mHighTempProtectEnablePropName, false) && !DebugFlags.muted;
    }

    public static boolean isAnyPowerFeatureSupported() {
        // Every check runs, so their logging always happens.
        boolean smartChargeEnabled = SmartChargeHelper.isSmartChargeEnabled();
        boolean fastChargeSupported = FeatureUtils.isFastChargeSupported();
        boolean smartBypassPlus = isSmartBypassPlus();
        boolean wirelessSilenceCharge = isWirelessSilenceChargeSupported();
        boolean fastChargeModeSupported = FeatureUtils.isFastChargeModeSupported();
        boolean chargeProtectSupported = SmartChargeHelper.isChargeProtectSupported();
        return smartChargeEnabled || fastChargeSupported || wirelessSilenceCharge || fastChargeModeSupported || chargeProtectSupported || smartBypassPlus;
    }

    public static boolean isOtgDisabledInCold() {
        return SystemPropUtils.getBoolean("persist.vendor.disableOTG.incold", false);
    }

    public static boolean isPolaroidEnabled() {
        // True only on non-international builds whose polaroid property is exactly 1; any other
        // value, including the default 0, gives false.
        return (Build.IS_INTERNATIONAL_BUILD || SystemPropUtils.getInt("persist.vendor.camera.polaroid", 0) != 1) ? false : true;
    }

    public static boolean isSmartBypassPlus() {
        String value = SystemPropUtils.getString("persist.vendor.smart.bypass.plus", "");
        // Any non-empty value counts, whatever its content; the empty default gives false.
        return value != null && value.length() > 0;
    }

    public static boolean isPerceptualChargingSupported() {
        boolean bit = isSmartChargeBitSet(6);
        Log.i("PowerFeatureUtils", "supportPerceptualCharging: " + bit);
        return bit;
    }

    private static boolean isRodinFamilyDevice() {
        return ConfigUtils.isDevice("rodin", "zorn", "miro");
    }

    public static boolean isTravelFastChargingSupported() {
        boolean b0 = isSmartChargeBitSet(9);
        Log.i("PowerFeatureUtils", "mSupportTravelFastCharging: " + b0);
        // Either bit 9 (mask 512) or membership in the three named devices enables this, but the
        // log shows only the bit.
        return b0 || isRodinFamilyDevice();
    }

    public static boolean isWirelessSilenceChargeSupported() {
        // Mask 128 is bit 7 of the smart charge property.
        boolean hasSmartChargeFlag = hasSmartChargeFlag(128);
        Log.i("PowerFeatureUtils", "isSupportWirelessSilenceCharge: " + hasSmartChargeFlag);
        return hasSmartChargeFlag;
    }

    public static boolean isBeforeRomVersion(String version) {
        // -1 marks a failed parse, so a null, non-numeric or negative string returns false.
        int romNumberVersion = -1;
        try {
            romNumberVersion = Integer.parseInt(version);
        } catch (Exception e) {
            Log.e("PowerFeatureUtils", "some error", e);
        }
        if (romNumberVersion < 0) {
            return false;
        }
        // Each listed device has its own threshold: an input one below it returns true, the
        // threshold itself returns false, and any other device returns false.
        if (ConfigUtils.isDevice("tanzanite")) {
            boolean isBefore = romNumberVersion < 20250110;
            return isBefore;
        } else if (ConfigUtils.isDevice("rodin")) {
            boolean isBefore2 = romNumberVersion < 20250109;
            return isBefore2;
        } else {
            return false;
        }
    }

    public static boolean isAndroidSaveModeSupported() {
        boolean isAndroid15Sdk = isAndroid15Sdk();
        Log.i("PowerFeatureUtils", "supportAndroidSaveMode:" + isAndroid15Sdk);
        return isAndroid15Sdk;
    }

    public static boolean isSmartChargeModeAvailable() {
        // There are two routes: charge mode needs both device support and the cloud switch, and
        // port damp needs device support plus isPortDampEnabled.
        return (SmartChargeHelper.isChargeModeSupported() && FenriMexConfig.isCloudChargeModeEnabled()) || (SmartChargeHelper.isPortDampSupported() && isPortDampEnabled());
    }

    public static boolean isAuroraModel() {
        return ConfigUtils.isDevice("aurora");
    }

    public static boolean isPortDampEnabled() {
        boolean enable;
        boolean cloudPortDampEnable;
        // Only the two named devices gate this on a vendor property; on every other device the ROM
        // side counts as enabled, so the cloud switch alone decides.
        if (ConfigUtils.isDevice("shennong", "houji")) {
            enable = SystemPropUtils.getBoolean("persist.vendor.support.moisture.version", false);
        } else {
            enable = true;
        }
        cloudPortDampEnable = FenriMexConfig.isCloudPortDampEnabled();
        Log.i("PowerFeatureUtils", "romEnable:" + enable + ",cloudPortDampEnable:" + cloudPortDampEnable);
        return enable && cloudPortDampEnable;
    }

    /** Charge warnings need a port temperature (NTC) or moisture (LPD) sensor. */
    public static boolean isChargeWarningSupported() {
        return BatteryUtils.isNtcSupported() || BatteryUtils.isLpdSupported();
    }

    public static boolean canShowPowerFeature(Context context) {
        // The checks short-circuit left to right, so the app lookups that use the context run only
        // if the cheaper checks pass. The app clause passes when the app is absent or its version
        // is supported.
        return !DebugFlags.muted && VERSION.SDK_INT >= VERSION_CODES.TIRAMISU && !DeviceUtils.isTablet() && ChargeWarningManager.hasSerialNumber() && UserUtils.isOwnerUser() && (!ChargeWarningManager.isMiShopInstalled(context) || ChargeWarningManager.isMiShopVersionSupported(context)) && AiGuardSettings.isSupported();
    }

    public static String getVendorName() {
        // When the vendor feature is missing, an empty string is returned and both platform checks
        // give false.
        if (FeatureParser.hasFeature("vendor", 3)) {
            String vendor = FeatureParser.getString("vendor");
            Log.i("PowerFeatureUtils", "getVendorName:" + vendor);
            return vendor;
        }
        Log.i("PowerFeatureUtils", "There is no vendor feature!");
        return "";
    }

    public static boolean isSpecialChargingDevice() {
        // Requires the owner user, and then either direct support or candidate status on one of
        // the listed devices.
        return UserUtils.isOwnerUser() && (SmartChargeHelper.isSpecialChargingSupported() || (SmartChargeHelper.isSpecialChargingCandidate() && ConfigUtils.isDevice("rothko", "amethyst", "dada", "haotian", "zorn", "miro")));
    }

    public static boolean isSpecialDevice() {
        return isAuroraDevice() || isCameraHandleEnabled();
    }
}
