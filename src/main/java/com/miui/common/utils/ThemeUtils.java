package com.miui.common.utils;

import android.content.Context;

public abstract class ThemeUtils {
    public static int getPrimaryIconRes(boolean isDarkMode) {
        return isDarkMode ? 2131233479 : 2131233480;
    }

    public static int getSecondaryIconRes(boolean isDarkMode) {
        return isDarkMode ? 2131233489 : 2131233490;
    }

    public static int getTertiaryIconRes(boolean isDarkMode) {
        return isDarkMode ? 2131233551 : 2131233552;
    }

    /**
     * Icon of a themed set: the black one in dark mode, else the plain one. The gold and pink
     * variants belong to device colour themes that this build does not report.
     */
    public static int getThemeIconRes(Context context, int normal, int black, int gold, int pink, int pinkAlt) {
        return isDarkMode(context) ? black : normal;
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }
}
