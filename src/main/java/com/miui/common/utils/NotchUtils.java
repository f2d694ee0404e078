/*
 * Lets an activity window draw into the display cutout area. On P and later, when ConfigUtils
 * reports support (or support is forced) and force_black is off, the cutout mode is set to 3
 * through WindowParamsUtils. Otherwise O_MR1 and later fall back to a reflective extra-flags call,
 * and older builds are left unchanged.
 */
package com.miui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.miui.apppredict.utils.WindowParamsUtils;

public abstract class NotchUtils {
    /**
     * Requires P, a window and its attributes. It sets cutout mode 1 and writes the attributes
     * back, because changes to the params object take effect only through setAttributes.
     */
    public static void setLayoutNotchFlag(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowParamsUtils.setLayoutInDisplayCutoutMode(attributes, 1);
            window.setAttributes(attributes);
        }
    }

    /**
     * A missing setting counts as 0, so only the value 1 turns it on.
     */
    public static boolean isForceBlackEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    public static void setNotchExtended(Activity activity) {
        setNotchMode(activity, false);
    }

    public static void setNotchMode(Activity activity, boolean forceSupport) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || (!forceSupport && !ConfigUtils.isNotchExtendedSupported()) || isForceBlackEnabled(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Older builds expose the notch layout only through the hidden addExtraFlags API
                try {
                    Window.class.getMethod("addExtraFlags", Integer.TYPE).invoke(window, 1280);
                    return;
                } catch (Exception unused) {
                    Log.i("NotchUtils", "addExtraFlags not found.");
                    return;
                }
            }
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowParamsUtils.setLayoutInDisplayCutoutMode(attributes, 3);
        window.setAttributes(attributes);
    }
}
