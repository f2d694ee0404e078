/*
 * A base preference row that shows no touch feedback. It reports the touch animation as disabled
 * and, on bind, installs a listener that consumes every touch reaching the item view. On Android P
 * and later the row is also marked as an accessibility heading. Subclasses call this bind first
 * and then adjust clickability or the heading flag.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.TouchAnimationPreference;

public class NoClickEffectPreference extends Preference implements TouchAnimationPreference {
    public NoClickEffectPreference(Context context) {
        super(context);
    }

    public NoClickEffectPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoClickEffectPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NoClickEffectPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override // miuix.preference.TouchAnimationPreference
    public boolean isTouchAnimationEnable() {
        return false;
    }

    /** Consumes the touch, so the item shows no press feedback. */
    public static boolean onItemTouch(android.view.View view, android.view.MotionEvent event) {
        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Consume every touch so the item shows no press feedback
        preferenceViewHolder.itemView.setOnTouchListener((view, motionEvent) -> true);
        // setAccessibilityHeading exists only from API level 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            preferenceViewHolder.itemView.setAccessibilityHeading(true);
        }
    }
}
