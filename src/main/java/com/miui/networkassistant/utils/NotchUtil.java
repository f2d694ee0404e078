/*
 * Moves a view below the action bar by setting its top margin to the action bar height plus an
 * extra pixel offset read from ConfigUtils.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.utils.ConfigUtils;
import com.miui.securitycenter.R;

public class NotchUtil {
    private NotchUtil() {}

    public static void setNotchToolbarMarginTop(Context context, View view) {
        int notchHeight = ConfigUtils.toolBoxFlag(context);
        int actionBarSize = context.getResources().getDimensionPixelSize(R.dimen.action_bar_size);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose layout params do not support margins are left unchanged.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            // setMargins also sets the left, right and bottom margins to zero.
            marginParams.setMargins(0, actionBarSize + notchHeight, 0, 0);
            // Setting the params back on the view makes it lay out again with the new margin.
            view.setLayoutParams(params);
        }
    }
}
