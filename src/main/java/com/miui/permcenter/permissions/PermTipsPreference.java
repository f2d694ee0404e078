/*
 * Shows a non-interactive tips row from a fixed layout. Binding turns off clicks and long clicks,
 * attaches PermTipsTouchListener, and widens the title's line spacing on tablets. The row opts out
 * of touch animation and card style, and its padding method adds side padding only on devices
 * whose tier is above 1.
 */
package com.miui.permcenter.permissions;

import FeatureFlags.DeviceTierUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.permission.ui2.PermTipsTouchListener;

import miui.os.Build;
import com.miui.securitycenter.R;

public class PermTipsPreference extends Preference implements miuix.preference.TouchAnimationPreference, miuix.preference.CardStylePreference,
        miuix.preference.ExtraPaddingPreference {

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    public PermTipsPreference(Context context) {
        // Chains to the three-argument constructor, which sets the layout resource, so every
        // constructor uses the same layout.
        this(context, (AttributeSet) null);
    }

    public PermTipsPreference(Context context, AttributeSet attributeSet) {
        // -1 is passed through as the default style attribute.
        this(context, attributeSet, -1);
    }

    public PermTipsPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setLayoutResource(R.layout.preference_perm_tips_item);
    }

    @Override
    public void a(PreferenceViewHolder holder, int i) {
        // Tiers 0 and 1 leave the padding as the framework set it.
        if (DeviceTierUtils.getDeviceTier() > 1) {
            // Left and right padding become i plus three times SpacingTokens.d scaled by screen
            // density, truncated to int. For example, i = 10, a token of 4 and density 2.75 give
            // 10 + 33 = 43 px.
            int dimension = (int) (((float) i) + (miuix.theme.token.SpacingTokens.d * 3)
                    * getContext().getResources().getDisplayMetrics().density);
            View view = holder.itemView;
            view.setPadding(dimension, view.getPaddingTop(), dimension, holder.itemView.getPaddingBottom());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        view.setClickable(false);
        view.setLongClickable(false);
        view.setOnTouchListener(new PermTipsTouchListener());
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        if (Build.IS_TABLET) {
            // Adds the dimension as extra pixels between lines and keeps the multiplier at 1.0, so
            // only the additive gap changes.
            textView.setLineSpacing(getContext().getResources().getDimension(R.dimen.perm_tips_tablet_margin_payload), 1.0f);
        }
    }

    /**
     * Always reports the event as consumed, whatever the view or event.
     */
    public static boolean onTouchConsumed(View view, MotionEvent motionEvent) {
        return true;
    }
}
