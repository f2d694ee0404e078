/*
 * A row built on NoClickEffectPreference that opts out of card styling and marks its item view as
 * not clickable after the parent bind. It keeps the parent's touch-consuming listener and heading
 * flag.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import miuix.preference.CardStylePreference;

public class NoCardNoClickEffectPreference extends NoClickEffectPreference implements CardStylePreference {
    public NoCardNoClickEffectPreference(Context context) {
        super(context);
    }

    public NoCardNoClickEffectPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoCardNoClickEffectPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NoCardNoClickEffectPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        // False keeps this row out of the card look given to other CardStylePreference rows.
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // This is done after the parent bind so it is the last clickability setting applied to the
        // item view.
        preferenceViewHolder.itemView.setClickable(false);
    }
}
