package com.miui.apppredict.utils;

import android.view.WindowManager;

/** Window layout parameter helpers shared by the app's windows and activities. */
public class WindowParamsUtils {

    /** Sets how the window is laid out around a display cutout (a LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value). */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
