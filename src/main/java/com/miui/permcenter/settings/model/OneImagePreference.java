/*
 * A non-clickable, non-card row that is never an accessibility heading and can carry an
 * accessibility delegate supplied by the caller. setAccessibilityDelegate stores the delegate, and
 * the next bind applies it.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.CardStylePreference;

public class OneImagePreference extends NoClickEffectPreference implements CardStylePreference {
    private AccessibilityDelegateCompat accessibilityDelegate;

    public OneImagePreference(Context context) {
        this(context, null);
    }

    public OneImagePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public OneImagePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // miuix.preference.CardStylePreference
    public boolean enabledCardStyle() {
        return false;
    }

    /**
     * The delegate takes effect only on the next bind; a view that is already bound keeps its
     * current delegate until then.
     */
    public void setAccessibilityDelegate(AccessibilityDelegateCompat accessibilityDelegateCompat) {
        this.accessibilityDelegate = accessibilityDelegateCompat;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.itemView.setClickable(false);
        // ViewCompat lets the heading flag be cleared on any API level, which undoes the parent's
        // setting.
        ViewCompat.setAccessibilityHeading(preferenceViewHolder.itemView, false);
        // With no delegate stored, the item view's existing delegate is left as it is.
        if (this.accessibilityDelegate != null) {
            ViewCompat.setAccessibilityDelegate(preferenceViewHolder.itemView, this.accessibilityDelegate);
        }
    }
}
