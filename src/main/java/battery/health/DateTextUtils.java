/*
 * Answers yes/no questions about charging features, mostly from the device feature list with false
 * as the default. Two checks also need a FenriMexConfig cloud switch, and a few defer to
 * BatteryUtils or SmartChargeHelper.
 */
package battery.health;

import android.content.Context;
import android.text.TextUtils;

import com.miui.common.utils.SystemPropUtils;
import com.miui.fenrimex.FenriMexConfig;

import miui.util.FeatureParser;

/** Charging features of this device, read from its feature list and vendor properties. */
public class DateTextUtils {
    public static boolean isPortDampEnabled() {
        // Both device support and the cloud switch must hold; either one off gives false.
        return SmartChargeHelper.isPortDampSupported() && FenriMexConfig.isCloudPortDampEnabled();
    }

    public static boolean isSmartChargeModeAvailable() {
        return SmartChargeHelper.isChargeModeSupported() && FenriMexConfig.isCloudChargeModeEnabled();
    }

    /** The power centre's main screen is shown (not on devices without battery use stats). */
    public static boolean canShowPowerFeature(Context context) {
        // Delegates to BatteryUtils, so both answers change together.
        return BatteryUtils.supportsBatteryDetails(context);
    }

    public static boolean isHighTempProtectOn() {
        return FeatureParser.getBoolean("support_high_temp_protect", false);
    }

    public static boolean supportsChargeType() {
        return BatteryUtils.isChargeTypeSupported();
    }

    public static boolean isPermissionCheckSupported() {
        return FeatureParser.getBoolean("support_charge_permission", false);
    }

    public static boolean isTalleLixChargeSupported() {
        return FeatureParser.getBoolean("support_side_road_charge", false);
    }

    public static boolean isWirelessSilenceSupported() {
        return FeatureParser.getBoolean("support_wireless_silence", false);
    }

    /** Battery dates are 8 digits; all zeros (or none) means the date was never written. */
    public static boolean isUnsetDate(String date) {
        // The whole string must be zeros: "00000000" is unset, "20230000" is not.
        return TextUtils.isEmpty(date) || date.matches("0+");
    }

    public static boolean isPdPpsDevice() {
        return FeatureParser.getBoolean("support_pd_pps", false);
    }

    public static boolean isUsbPdDevice() {
        return FeatureParser.getBoolean("support_usb_pd", false);
    }

    public static boolean isMediatekPlatform() {
        // A missing property reads as "", which gives false.
        return SystemPropUtils.get("ro.hardware", "").startsWith("mt");
    }
}
