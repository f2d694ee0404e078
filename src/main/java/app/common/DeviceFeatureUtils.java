package app.common;

import android.text.TextUtils;

import miuix.core.util.SystemProperties;

public abstract class DeviceFeatureUtils {
    /**
     * A missing, empty or non-numeric property gives 0. Then every "at least" check is false and
     * isMiuiUiVersionAtMost14 is true.
     */
    public static int getMiuiUiVersionCode() {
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
        return getMiuiUiVersionCode() > 9;
    }

    public static boolean isMiuiUiVersionAbove10() {
        return getMiuiUiVersionCode() > 10;
    }

    public static boolean isMiuiUiVersionAtMost14() {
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
}
