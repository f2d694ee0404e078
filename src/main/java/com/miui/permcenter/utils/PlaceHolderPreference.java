/*
 * Provides an empty preference row that reserves vertical space in a preference list and ignores
 * touches. Its height comes from a styled attribute read once in the constructor and is applied in
 * onBindViewHolder. Card styling and touch animation are both turned off.
 */
package com.miui.permcenter.utils;

import app.dns.PlaceHolderTouchListener;
import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miuix.preference.TouchAnimationPreference;
import miuix.preference.CardStylePreference;

public class PlaceHolderPreference extends Preference implements TouchAnimationPreference, CardStylePreference {
    /**
     * Pixel height read from the first entry of the styled attribute array, 0 when the attribute
     * is absent.
     */
    private int placeholderHeight;

    /**
     * Reports every event as consumed, whatever the view or event.
     */
    public static boolean handleTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public boolean enabledCardStyle() {
        return false;
    }

    public boolean isTouchAnimationEnable() {
        return false;
    }

    public PlaceHolderPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.PLACEHOLDER_PREFERENCE_ATTRS);
        // Index 0 refers to the first attribute in PLACEHOLDER_PREFERENCE_ATTRS, so the order of
        // that array matters.
        this.placeholderHeight = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        obtainStyledAttributes.recycle();
        setLayoutResource(R.layout.preference_placeholder);
    }

    public PlaceHolderPreference(Context context, AttributeSet attributeSet) {
        // Passes -1 as the default style attribute rather than 0.
        this(context, attributeSet, -1);
        setLayoutResource(R.layout.preference_placeholder);
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The stored height is applied only when the context is a BaseActivity; otherwise the
        // layout's own height is kept.
        if (getContext() instanceof BaseActivity) {
            // The cast assumes the item view's layout params are MarginLayoutParams and throws
            // ClassCastException otherwise.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            marginLayoutParams.height = this.placeholderHeight;
            holder.itemView.setLayoutParams(marginLayoutParams);
        }
        View view = holder.itemView;
        // Swallow all touches so the placeholder never reacts
        view.setOnTouchListener(new PlaceHolderTouchListener());
        view.setClickable(false);
        view.setFocusable(false);
    }
}
