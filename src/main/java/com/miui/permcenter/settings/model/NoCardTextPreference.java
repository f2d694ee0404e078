/*
 * A miuix text preference that turns off both card styling and the touch animation, while leaving
 * the parent's text display and bind behaviour as they are.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;

import miuix.preference.TextPreference;
import miuix.preference.CardStylePreference;

public class NoCardTextPreference extends TextPreference implements CardStylePreference {
    public NoCardTextPreference(Context context) {
        super(context);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NoCardTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        // False disables the press animation for this row through the TouchAnimationPreference
        // contract.
        return false;
    }
}
