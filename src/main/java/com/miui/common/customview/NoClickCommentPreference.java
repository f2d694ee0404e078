/*
 * A comment preference with the touch animation turned off and a row that doesn't take clicks.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import miuix.preference.CommentPreference;
import miuix.preference.TouchAnimationPreference;

public class NoClickCommentPreference extends CommentPreference implements TouchAnimationPreference {
    public NoClickCommentPreference(Context context) {
        super(context);
    }

    public NoClickCommentPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoClickCommentPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NoClickCommentPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Set after super binds, so the row stays unclickable even if binding made it clickable.
        holder.itemView.setClickable(false);
    }
}
