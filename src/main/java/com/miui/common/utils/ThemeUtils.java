/*
 * Picks drawable resources for light or dark mode, where dark mode means the configuration's night
 * bits are set to yes. Each getter returns its first resource in dark mode and its second
 * otherwise.
 */
package com.miui.common.utils;

import android.content.Context;
import com.miui.securitycenter.R;

public abstract class ThemeUtils {
    public static int getPrimaryIconRes(boolean isDarkMode) {
        return isDarkMode ? R.drawable.theme_utils_primary_icon_res : R.drawable.theme_utils_primary_icon_res_2;
    }

    public static int getSecondaryIconRes(boolean isDarkMode) {
        return isDarkMode ? R.drawable.theme_utils_secondary_icon_res : R.drawable.theme_utils_secondary_icon_res_2;
    }

    public static int getTertiaryIconRes(boolean isDarkMode) {
        return isDarkMode ? R.drawable.theme_utils_tertiary_icon_res : R.drawable.theme_utils_tertiary_icon_res_2;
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
        // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so undefined (0) and no (16) both
        // give false, just as a null context does.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }
}
