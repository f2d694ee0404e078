/*
 * Reads the numeric MIUI UI version code from a system property, and uses 0 when the property is
 * missing, empty or not a number.
 */
package com.miui.common.utils;

import android.text.TextUtils;

import miuix.core.util.SystemProperties;

public abstract class MiuiVersionUtils {
    public static int getMiuiUiVersionCode() {
        int versionCode = 0;
        try {
            String value = SystemProperties.get("ro.miui.ui.version.code");
            if (!TextUtils.isEmpty(value)) {
                versionCode = Integer.parseInt(value);
            }
            return versionCode;
        } catch (Exception e) {
            // This also covers values that parseInt rejects, for example text with letters.
            return 0;
        }
    }
}
