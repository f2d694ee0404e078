/*
 * A TextPreference that draws an icon at the end of its text2 view. setRightIcon stores the
 * resource and asks for a rebind, and onBindViewHolder then applies it to the text.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import miuix.preference.TextPreference;

/** A text preference with an icon (an expand/collapse arrow) after its end text. */
public class TextIconPreference extends TextPreference {
    private int mRightIcon;

    public TextIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightIcon(int resId) {
        mRightIcon = resId;
        // notifyChanged asks for the row to be bound again, so a change made while the row is on
        // screen shows at once.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView text = (TextView) holder.findViewById(android.R.id.text2);
        // A layout without text2 gets no icon, and nothing fails.
        if (text != null) {
            // The relative form puts the icon at the end, which is on the left in right-to-left
            // layouts. A resource id of 0, the default, shows no icon.
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mRightIcon, 0);
        }
    }
}
