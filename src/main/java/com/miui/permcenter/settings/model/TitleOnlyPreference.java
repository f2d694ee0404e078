/*
 * A preference whose bound row shows only its title: onBindViewHolder casts the whole item view to
 * a TextView and sets the title on it, so the layout in use must have a TextView as its root view.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class TitleOnlyPreference extends Preference {
    private Context context;

    public TitleOnlyPreference(Context context) {
        super(context);
        this.context = context;
    }

    public TitleOnlyPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public TitleOnlyPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        ((TextView) preferenceViewHolder.itemView).setText(getTitle());
    }
}
