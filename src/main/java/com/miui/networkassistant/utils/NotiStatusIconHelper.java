/*
 * Chooses a status bar drawable for a numeric level.
 */
package com.miui.networkassistant.utils;

import com.miui.securitycenter.R;

public class NotiStatusIconHelper {
    private static final int[] iconRes = new int[]{R.drawable.status_bar_web_lavel0, R.drawable.status_bar_web_lavel1,
            R.drawable.status_bar_web_lavel2, R.drawable.status_bar_web_lavel3,
            R.drawable.status_bar_web_lavel4, R.drawable.status_bar_web_lavel5,
            R.drawable.status_bar_web_lavel6, R.drawable.status_bar_web_lavel7,
            R.drawable.status_bar_web_lavel8, R.drawable.status_bar_web_lavel9,
            R.drawable.status_bar_web_default, R.drawable.status_bar_web_no_stat
    };

    public static int getIconByLevel(int level) {
        // The value -1 maps to index 11, the no_stat icon. Other levels use integer division by
        // 10, so 0–9 give the level0 icon, 47 gives level4, 100–109 give the default icon and
        // 110–119 give no_stat. Levels of 120 or above, and of -10 or below, throw
        // ArrayIndexOutOfBoundsException.
        return level == -1 ? iconRes[level + 12] : iconRes[level / 10];
    }
}
