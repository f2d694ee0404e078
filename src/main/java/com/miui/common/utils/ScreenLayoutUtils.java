/*
 * Masking screenLayout with 15 keeps the size class; 3 (large) or 4 (xlarge) counts as large, e.g.
 * 0x23 gives 3.
 */
package com.miui.common.utils;

import android.content.res.Configuration;

public abstract class ScreenLayoutUtils {
    public static int getScreenSizeType(Configuration configuration) {
        return configuration.screenLayout & 15;
    }

    public static boolean isLargeScreen(Configuration configuration) {
        int screenSizeType = getScreenSizeType(configuration);
        return screenSizeType == 3 || screenSizeType == 4;
    }
}
