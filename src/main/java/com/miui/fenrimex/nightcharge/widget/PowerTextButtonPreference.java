/*
 * Single-choice preference styled as a text button. Its row background is made transparent, its
 * title colour follows the enabled state, and it never shows as checked.
 */
package com.miui.fenrimex.nightcharge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.SingleChoicePreference;
import com.miui.securitycenter.R;

public class PowerTextButtonPreference extends SingleChoicePreference {
    /**
     * Remembers the last setEnabled value so that a later bind can colour a freshly found title
     * view.
     */
    private boolean enabledFlag = true;
    private TextView titleView;

    public PowerTextButtonPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public PowerTextButtonPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PowerTextButtonPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private void updateTextColor(boolean z) {
        TextView textView = this.titleView;
        // The title view exists only after the first bind. Before that, the colour is applied when
        // onBindViewHolder runs.
        if (textView != null) {
            textView.setTextColor(z ? ContextCompat.getColor(getContext(), R.color.content_color_selector_enable) : ContextCompat.getColor(getContext(), R.color.content_color_selector_enable_false));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder iVar) {
        super.onBindViewHolder(iVar);
        this.titleView = (TextView) iVar.findViewById(android.R.id.title);
        iVar.itemView.setBackgroundColor(getContext().getColor(android.R.color.transparent));
        updateTextColor(this.enabledFlag);
    }

    @Override
    public void setChecked(boolean z) {
        // Whatever value is passed, the superclass always receives false, so the preference stays
        // unchecked.
        super.setChecked(false);
    }

    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        this.enabledFlag = z;
        updateTextColor(z);
    }
}
