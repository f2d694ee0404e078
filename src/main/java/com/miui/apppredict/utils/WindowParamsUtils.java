/*
 * Sets the display-cutout layout mode on window parameters. Every entry point ends in the same
 * single field write on the LayoutParams passed in, so the methods differ only in the name callers
 * use. None of them checks the API level, and the field exists only from API 28, so each caller
 * must guard the call.
 */
package com.miui.apppredict.utils;

import android.view.WindowManager;

/** Window layout parameter helpers shared by the app's windows and activities. */
public class WindowParamsUtils {

    /** Sets how the window is laid out around a display cutout (a LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value). */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }

    /** Same as setLayoutInDisplayCutoutMode; callers guard it by API 28 (cutout modes). */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        setLayoutInDisplayCutoutMode(lp, mode);
    }

    /** Same as setLayoutInDisplayCutoutMode (called under the API 28 guard). */
    public static void applyFlag(WindowManager.LayoutParams lp, int mode) {
        setLayoutInDisplayCutoutMode(lp, mode);
    }

    /** Same as setLayoutInDisplayCutoutMode (called with mode 3, ALWAYS, from API 30). */
    public static void applyLayoutParams(WindowManager.LayoutParams lp, int mode) {
        setLayoutInDisplayCutoutMode(lp, mode);
    }
}
