/*
 * Puts a screen's window into the short-edges display cutout mode; initActivity and setup make the
 * same call under other names.
 */
package com.miui.soltezo.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by the full-screen game toolbox screens: their content is laid out into
 * the display cutout, as the games they belong to are.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void init(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Writing the changed attributes back is what applies them to the window.
        activity.getWindow().setAttributes(lp);
    }

    public static void initActivity(Activity activity) {
        init(activity);
    }

    public static void setup(Activity activity) {
        init(activity);
    }
}
