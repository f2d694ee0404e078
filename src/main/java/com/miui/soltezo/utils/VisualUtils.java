/*
 * Reads the toolbox's stored slow-charging flag and styles a toolbox row to match a given state.
 * The two parts are separate, so a caller passes the stored state into setVisualState itself.
 */
package com.miui.soltezo.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycenter.R;

/** The slow-charging switch of the toolbox: its stored state and how its row shows it. */
public final class VisualUtils {
    private VisualUtils() {
    }

    public static boolean getVisualState() {
        // Off until the key has been written.
        return PreferenceUtils.getPreferenceBoolean("gb_slow_charging", false);
    }

    /** Icon selected and title in the accent colour while on. */
    public static void setVisualState(View row, boolean on) {
        // Every view lookup is checked, so a row without an image or title view is styled only in
        // part rather than failing.
        if (row == null) {
            return;
        }
        ImageView icon = row.findViewById(R.id.image);
        if (icon != null) {
            icon.setSelected(on);
        }
        TextView title = row.findViewById(R.id.title);
        if (title != null) {
            title.setTextColor(row.getResources().getColor(on ? R.color.ace_game_blue : R.color.gb_tool_entrance_item_title_color));
        }
    }
}
