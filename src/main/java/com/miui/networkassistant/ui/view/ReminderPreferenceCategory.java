/*
 * A PreferenceCategory whose header row forwards taps to a TipsClickCallBack. The listener is set
 * on the row each time it is bound, and onReminderClick calls showTips only when a callback is
 * present.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/** A preference group whose header, when tapped, asks its owner to explain the group (tips). */
public class ReminderPreferenceCategory extends PreferenceCategory {
    private TipsClickCallBack mTipsClickCallBack;

    public interface TipsClickCallBack {
        void showTips();
    }

    public ReminderPreferenceCategory(Context context) {
        super(context);
    }

    public ReminderPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument clears the callback, after which taps do nothing. A new callback replaces
     * the old one.
     */
    public void setTipsClickCallBack(TipsClickCallBack callBack) {
        mTipsClickCallBack = callBack;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Bound rows can be recycled, so the listener is set again on every bind to keep it
        // pointing at this category.
        holder.itemView.setOnClickListener(new ReminderPreferenceCategoryClickListener(this));
    }

    /**
     * This method is static, and the owner is passed in explicitly. A tap before any callback is
     * set is ignored.
     */
    public static void onReminderClick(ReminderPreferenceCategory owner, View view) {
        if (owner.mTipsClickCallBack != null) {
            owner.mTipsClickCallBack.showTips();
        }
    }
}
