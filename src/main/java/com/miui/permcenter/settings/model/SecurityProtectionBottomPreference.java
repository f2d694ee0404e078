/*
 * A settings row with a fixed layout that turns off touch animation and, on each bind, gives its
 * row view a touch listener that consumes the events it receives.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.TouchAnimationPreference;
import com.miui.securitycenter.R;

public class SecurityProtectionBottomPreference extends Preference implements TouchAnimationPreference {
    public SecurityProtectionBottomPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SecurityProtectionBottomPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setLayoutResource(R.layout.security_protection_bottom_preference_layout_resource);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Returning true marks each touch as handled, so it does not reach the row view's own
        // press and click handling.
        preferenceViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }
}
