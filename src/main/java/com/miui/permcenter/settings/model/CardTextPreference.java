/*
 * A non-clickable row that skips card styling. On bind it looks up the text view with id tv_text
 * and clears the heading flag that the parent class sets. It also picks the text alignment from
 * the layout direction of the row's context.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.miui.common.utils.DeviceWindowUtils;

import miuix.preference.CardStylePreference;
import com.miui.securitycenter.R;

public class CardTextPreference extends NoClickEffectPreference implements CardStylePreference {
    /**
     * Reassigned on every bind to whatever tv_text lookup returns, so it is null when the bound
     * layout has no such view.
     */
    private TextView textView;

    public CardTextPreference(Context context) {
        super(context);
    }

    public CardTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CardTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CardTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        // Returning false keeps this row out of the card look that the preference library gives to
        // CardStylePreference rows.
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.itemView.setClickable(false);
        // This runs after the parent bind, so it undoes the accessibility heading flag that
        // NoClickEffectPreference turns on.
        preferenceViewHolder.itemView.setAccessibilityHeading(false);
        TextView textView = (TextView) preferenceViewHolder.itemView.findViewById(R.id.tv_text);
        this.textView = textView;
        if (textView != null) {
            // Right-to-left contexts get alignment value 4 and all others get 5; the null check
            // above skips this for layouts without tv_text.
            if (DeviceWindowUtils.isRtl(preferenceViewHolder.itemView.getContext())) {
                this.textView.setTextAlignment(4);
            } else {
                this.textView.setTextAlignment(5);
            }
        }
    }
}
