/*
 * Stateless helpers over KeyguardManager and the platform's own dimension resources; the
 * dimensions are looked up by name at run time and come back as 0 when the platform does not
 * define them.
 */
package com.miui.soltezo.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;

/**
 * Lock screen state, and the screen edge sizes (navigation bar, rounded corners) that windows
 * over the game keep clear of.
 */
public class KeyguardUtils {

    public static boolean isKeyguardLocked(Context context) {
        // True while the lock screen shows, even with no secure lock set; isDeviceLocked below
        // also needs a secure lock.
        return context.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    public static boolean isScreenLocked(Context context) {
        return context.getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    /** Lets the activity show over the lock screen. */
    public static void applyKeyguardFlags(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which becomes 0 pixels instead of a
        // resource lookup failure.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavBarWidth(Context context) {
        return systemDimen(context, "navigation_bar_width");
    }

    /** The rounded corner radius at the top (true) or bottom (false) of the screen. */
    public static int getEdgeWidth(Context context, boolean top) {
        return systemDimen(context, top ? "rounded_corner_radius_top" : "rounded_corner_radius_bottom");
    }
}
