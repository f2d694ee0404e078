/*
 * Answers device-capability questions using system properties, the build's tablet flag, the window
 * utilities and the input configuration. Every version check goes through getMiuiUiVersionCode,
 * which reads the property again on each call. A missing or non-numeric value therefore reads as
 * 0, and every at-least or above check returns false. The group from isSupported down applies a
 * single threshold of 12 under several names, so changing that threshold moves all of them
 * together. Device type and mode combine the tablet flag with the fold and large-screen checks.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.DeviceWindowUtils;

import miui.os.Build;
import miuix.core.util.SystemProperties;

public abstract class DeviceFeatureUtils {
    public static int getMiuiUiVersionCode() {
        // Stays 0 when the property is empty or Integer.parseInt throws: "13" yields 13, while
        // "abc" yields 0.
        int result = 0;
        String versionCode = SystemProperties.get("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(versionCode)) {
            try {
                result = Integer.parseInt(versionCode);
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    public static boolean isMiuiUiVersionAbove9() {
        // The comparison is strict, so this is true from 10 upward and false for 9 itself.
        return getMiuiUiVersionCode() > 9;
    }

    public static boolean isMiuiUiVersionAbove10() {
        return getMiuiUiVersionCode() > 10;
    }

    public static boolean isMiuiUiVersionAtMost14() {
        // Also true when the version cannot be read, because that reads as 0.
        return getMiuiUiVersionCode() <= 14;
    }

    public static boolean isMiuiUiVersion7() {
        return getMiuiUiVersionCode() == 7;
    }

    public static boolean isMiuiUiVersionAtLeast9() {
        return getMiuiUiVersionCode() >= 9;
    }

    public static boolean isMiuiUiVersionAtLeast10() {
        return getMiuiUiVersionCode() >= 10;
    }

    public static boolean isMiuiUiVersionAtLeast11() {
        return getMiuiUiVersionCode() >= 11;
    }

    public static boolean isMiuiUiVersionAtLeast13() {
        return getMiuiUiVersionCode() >= 13;
    }

    public static boolean isMiuiUiVersionAtLeast14() {
        return getMiuiUiVersionCode() >= 14;
    }

    public static boolean isMiuiUiVersionAtLeast15() {
        return getMiuiUiVersionCode() >= 15;
    }

    /** Whether the privacy settings show one page instead of tabs, as the device configures it. */
    public static boolean useSinglePrivacyPage() {
        return android.os.SystemProperties.getBoolean("ro.miui.privacy_single_page", false);
    }

    // ---- device kind: type 0 phone, 1 foldable, 2 tablet; mode 4 is a foldable in its folded state
    public static int getDeviceType(Context context) {
        // The tablet flag is checked first, so a device that reports both tablet and foldable gets
        // 2.
        return Build.IS_TABLET ? 2 : isFoldSupported(context) ? 1 : 0;
    }

    public static boolean isFoldSupported(Context context) {
        return DeviceWindowUtils.isFoldDevice();
    }

    public static int getDeviceMode(Context context) {
        // An unfolded or large-screen foldable gets 0, the same as any phone or tablet.
        return isFoldSupported(context) && !DeviceWindowUtils.isLargeScreen(context) ? 4 : 0;
    }

    public static int getKeyboardMode(Context context) {
        return context.getResources().getConfiguration().keyboard;
    }

    public static boolean hasHardwareKeyboard(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Requires a physical keyboard that is present and not hidden; a hidden keyboard gives
        // false.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean isImeAvailable() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when the input method service is unavailable or no input method is enabled.
        return imm != null && !imm.getEnabledInputMethodList().isEmpty();
    }

    // ---- features that came with UI version 12 (privacy redesign, usage tasks, safe mode, search index)
    public static boolean isSupported() {
        // Every method below returns this value or its negation.
        return getMiuiUiVersionCode() >= 12;
    }

    public static boolean isDeviceSupported() {
        return isSupported();
    }

    public static boolean isUnsupportedDevice() {
        return !isSupported();
    }

    public static boolean isUnsupported() {
        return !isSupported();
    }

    public static boolean isFeatureSupported() {
        return isSupported();
    }

    public static boolean isUsageTaskSupported() {
        return isSupported();
    }

    public static boolean isNewPrivacyVersion() {
        return isSupported();
    }

    public static boolean isSafeModeSupported() {
        return isSupported();
    }

    public static boolean isSearchIndexSupported() {
        return isSupported();
    }
}
