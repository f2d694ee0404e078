/*
 * Checkbox preference whose title shows a rendered on or off badge and an accessibility
 * description matching the checked state. The title TextView is cached on each bind, and both the
 * bind and each real change of the checked state refresh the badge and description from it.
 */
package com.miui.electricrisk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;
import com.miui.securitycenter.R;

public class IconTitleCheckBoxPreference extends CheckBoxPreference {
    private Context context;
    private boolean skipTitleUpdate = false;
    private TextView titleView;

    public IconTitleCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Does nothing until a view has been bound, because both the badge and the description need
     * the cached title view.
     */
    private void updateTitleDescription(boolean enable) {
        CharSequence baseTitle = getTitle();
        RiskBadgeHelper.applyBadge(context, this.titleView, baseTitle, enable);
        TextView textView = this.titleView;
        if (textView == null || this.context == null) {
            return;
        }
        // Example: for a title "Calls" that is checked, the description becomes "Calls," followed
        // by the on summary string.
        textView.setContentDescription(baseTitle + "," + this.context.getResources().getString(enable ? R.string.electric_risk_item_summary_on : R.string.electric_risk_item_summary_off));
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Keeps the most recently bound title view, so later setChecked calls update the view now
        // on screen.
        TextView textView = (TextView) holder.findViewById(android.R.id.title);
        this.titleView = textView;
        // Removes the line limit so a long title wraps instead of being cut off.
        textView.setMaxLines(Integer.MAX_VALUE);
        if (!this.skipTitleUpdate) {
            updateTitleDescription(isChecked());
        }
    }

    @Override // androidx.preference.TwoStatePreference
    public void setChecked(boolean newValue) {
        // Setting the same value returns early, so the badge bitmap is not rebuilt when nothing
        // changed.
        if (isChecked() == newValue) {
            return;
        }
        super.setChecked(newValue);
        updateTitleDescription(newValue);
    }
}
