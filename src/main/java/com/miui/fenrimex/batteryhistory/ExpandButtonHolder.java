/*
 * Builds a full-width, centred text row that toggles between "show more" and "show less". Each tap
 * flips the expanded flag, relabels the row through updateText, then notifies the listener given
 * to setExpandListener, if one is set. The label always matches the flag, because the constructor
 * also calls updateText before any tap.
 */
package com.miui.fenrimex.batteryhistory;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.fenrimex.PowerMainActivity;
import com.miui.securitycenter.R;

/** Last row of the app list: shows the rest of the apps, or folds them away again. */
public class ExpandButtonHolder extends PowerMainAdapter.PowerCardViewHolder {
    private boolean expanded;
    private PowerMainAdapter.ExpandListener listener;

    public ExpandButtonHolder(ViewGroup parent, PowerMainActivity activity, boolean expanded) {
        super(new TextView(activity));
        this.expanded = expanded;
        TextView button = (TextView) this.itemView;
        // Converts 16dp to pixels, so at density 2.0 the padding is 32 px on each side.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateText();
        button.setOnClickListener(v -> {
            this.expanded = !this.expanded;
            updateText();
            // Taps before setExpandListener is called still flip the label, but nothing is
            // notified.
            if (this.listener != null) {
                this.listener.onExpandChanged(this.expanded);
            }
        });
    }

    private void updateText() {
        ((TextView) this.itemView).setText(this.expanded ? R.string.power_rank_show_less : R.string.power_rank_show_more);
    }

    public void setExpandListener(PowerMainAdapter.ExpandListener listener) {
        this.listener = listener;
    }
}
