/*
 * Provides a text preference whose row cannot be clicked and shows no touch animation. A custom
 * accessibility delegate can still be attached to its row view on each bind.
 */
package com.miui.permcenter.permissions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;

import miuix.preference.TextPreference;

public class NoClickTextPreference extends TextPreference implements miuix.preference.TouchAnimationPreference {

    /**
     * Null until setAccessibilityDelegate is called, and while null the row keeps its default
     * delegate.
     */
    private AccessibilityDelegateCompat accessibilityDelegate;

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    public NoClickTextPreference(Context context) {
        super(context);
    }

    public NoClickTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoClickTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NoClickTextPreference(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Takes effect at the next bind, because the delegate is only applied in onBindViewHolder.
     */
    public void setAccessibilityDelegate(AccessibilityDelegateCompat delegate) {
        this.accessibilityDelegate = delegate;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Set after the super call, so this is the value left on the row.
        holder.itemView.setClickable(false);
        if (this.accessibilityDelegate != null) {
            ViewCompat.setAccessibilityDelegate(holder.itemView, this.accessibilityDelegate);
        }
    }
}
