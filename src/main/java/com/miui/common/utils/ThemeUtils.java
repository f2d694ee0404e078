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

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }
}
