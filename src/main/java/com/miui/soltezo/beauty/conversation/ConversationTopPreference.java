/*
 * A plain preference row that, after the normal binding, asks the hosting BaseActivity to apply
 * its horizontal margin to the row's top layout view.
 */
package com.miui.soltezo.beauty.conversation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class ConversationTopPreference extends Preference {
    public ConversationTopPreference(Context context) {
        super(context);
    }

    public ConversationTopPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The margin is applied only when the row's context is a BaseActivity. In any other
        // context the row keeps its layout's own margins.
        if (holder.itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) holder.itemView.getContext()).setViewHorizontalMargin(holder.itemView.findViewById(R.id.startface_top_layout));
        }
    }
}
