/*
 * Preference row with a transparent background whose miuix extra-padding hook is left empty; its
 * four constructors only pass their arguments on to Preference.
 */
package com.miui.autotask.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.ExtraPaddingPreference;

public class AutoTaskPreference extends Preference implements ExtraPaddingPreference {
    /**
     * Empty, so implementing the interface changes nothing for this row.
     */
    @Override
    public void a(PreferenceViewHolder holder, int position) {
    }

    public AutoTaskPreference(Context context) {
        super(context);
    }

    public AutoTaskPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AutoTaskPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AutoTaskPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Color 0 is fully transparent; Preference's own binding is not invoked here.
        holder.itemView.setBackgroundColor(0);
    }
}
