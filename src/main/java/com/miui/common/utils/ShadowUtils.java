/*
 * Sets a platform view shadow by calling setMiShadow through reflection. It also reads a system
 * property that reports whether such shadows are supported.
 */
package com.miui.common.utils;

import android.util.Log;
import android.view.View;

import reflect.ReflectionUtils;

public final class ShadowUtils {
    public static final ShadowUtils INSTANCE = new ShadowUtils();

    private ShadowUtils() {
    }

    public static final void applyMiShadow(View view, int i, float f, float f2, float f3, float f4) {
        try {
            // Any reflective failure is logged and swallowed.
            ReflectionUtils.callMethod(view, "setMiShadow", new Class[]{Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Integer.valueOf(i), Float.valueOf(f), Float.valueOf(f2), Float.valueOf(f3), Float.valueOf(f4));
        } catch (Exception e) {
            Log.e("ShadowUtils", "setMiShadow: " + e);
        }
    }

    public static final boolean isMiShadowSupported() {
        // Returns false when the property is unset.
        return SystemPropUtils.getBoolean("persist.sys.mi_shadow_supported", false);
    }
}
