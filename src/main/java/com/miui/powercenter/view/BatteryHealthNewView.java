/*
 * Inflates its own layout into itself and turns a numeric health level into one of four text
 * labels.
 */
package com.miui.powercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

/**
 * The battery health card of the power centre's battery page: the health level (4 best to 1, -1
 * unsupported, see BatteryHealthUtils) in words. In a tablet split pane the card drops its side
 * padding, the pane already has its margins.
 */
public class BatteryHealthNewView extends LinearLayout {
    /**
     * The index is the level minus one: 1 poor, 2 fair, 3 good, 4 excellent.
     */
    private static final int[] LEVEL_LABELS = {R.string.battery_health_poor, R.string.battery_health_fair,
            R.string.battery_health_good, R.string.battery_health_excellent};
    private TextView levelText;

    public BatteryHealthNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.battery_health_new_view, this, true);
        this.levelText = (TextView) findViewById(R.id.battery_health_level);
    }

    public void setIsTabletSpitModel(boolean isTabletSplit) {
        if (isTabletSplit) {
            // Only the side padding is cleared, and top and bottom are kept; calling again with
            // false does not restore the side padding.
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }
    }

    public void setLevel(int level) {
        // An out-of-range level, -1 included, leaves the previous text as it was.
        if (level >= 1 && level <= 4) {
            this.levelText.setText(LEVEL_LABELS[level - 1]);
        }
    }
}
