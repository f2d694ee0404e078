/*
 * Reads platform and MIUI build information. getMiuiUiVersionCode parses a system property and
 * falls back to 0, so isVersionAbove14 treats a missing or malformed value as not above 14.
 * getBuildType checks stable first, then alpha, and returns "development" otherwise.
 */
package com.miui.common;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public final class MiuiVersionUtils {

    public static final MiuiVersionUtils INSTANCE = new MiuiVersionUtils();

    private MiuiVersionUtils() {
    }

    public static final int getMiuiUiVersionCode() {
        String str = SystemProperties.get("ro.miui.ui.version.code");
        try {
            // A null value fails this check, and a non-integer text such as "14.0" fails parseInt.
            // Both are caught below and yield 0.
            Intrinsics.checkNotNull(str);
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return 0;
        }
    }

    public static final String getBuildType() {
        // The stable flag wins even if the alpha flag is also set. Any build that is neither
        // stable nor alpha is reported as "development".
        return isStableVersion() ? "stable" : Build.IS_ALPHA_BUILD ? "alpha" : "development";
    }

    public static final boolean isLegacySdk() {
        // True on Android 13 (API 33) and every earlier release.
        return VERSION.SDK_INT <= VERSION_CODES.TIRAMISU;
    }

    public static final boolean isStableVersion() {
        return Build.IS_STABLE_VERSION;
    }

    public static final boolean isVersionAbove14() {
        return getMiuiUiVersionCode() > 14;
    }
}
