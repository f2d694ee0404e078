package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;

import miuix.preference.TextPreference;
import miuix.preference.CardStylePreference;

/**
 * Text preference with card styling and touch animation both turned off.
 */
public class NoCardTextPreference extends TextPreference implements CardStylePreference {
    public NoCardTextPreference(Context context) {
        super(context);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }
}
