/*
 * Shows a preference row with a separate icon and message, each launching the preference's intent
 * when tapped, while touches on the row itself are consumed. Text set before binding is kept in a
 * field and pushed into the MessageView once onBindViewHolder finds it; text set afterwards goes
 * straight to the bound view as well. On higher device tiers the padding hook widens both
 * horizontal paddings by a density-scaled amount. Card styling and touch animation are disabled.
 */
package com.miui.permcenter.widget;

import FeatureFlags.DeviceTierUtils;

import app.permcenter.pressui.PressPreferenceAltClickListener;
import app.permcenter.pressui.PressPreferenceClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.utils.ViewUtils;
import com.miui.securitycenter.R;

import miuix.miuixbasewidget.widget.MessageView;
import miuix.preference.TouchAnimationPreference;
import miuix.preference.ExtraPaddingPreference;
import miuix.preference.CardStylePreference;
import miuix.theme.token.SpacingTokens;

public class ContentPressPreference extends Preference implements TouchAnimationPreference, CardStylePreference, ExtraPaddingPreference {
    private boolean enabled = true;
    /**
     * Holds the view found at the last bind; null until onBindViewHolder has run.
     */
    private MessageView messageView;
    /**
     * Kept so the text survives rebinding and calls to setText made before the view exists.
     */
    private String text;

    public boolean enabledCardStyle() {
        return false;
    }

    public boolean isTouchAnimationEnable() {
        return false;
    }

    public ContentPressPreference(Context context) {
        super(context);
    }

    public ContentPressPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        ImageView imageView = (ImageView) view.findViewById(R.id.picture);
        // The icon is optional in the layout, so its background and alternate click listener are
        // set only when it is found.
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.pressable_preference_icon_background);
            imageView.setOnClickListener(new PressPreferenceAltClickListener(this));
        }
        // Unlike the icon, the message view is assumed present; without it the next line throws
        // NullPointerException.
        this.messageView = (MessageView) view.findViewById(R.id.message);
        this.messageView.setMessage(this.text);
        this.messageView.setOnClickListener(new PressPreferenceClickListener(this));
        // Returning true consumes every touch on the row, so only the icon and message listeners
        // react to taps.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        ViewUtils.initView(view);
        ViewUtils.setupTouchArea(view, view);
    }

    /**
     * Updates the bound view if there is one and always stores the text for the next bind.
     */
    public void setText(String text) {
        MessageView messageView = this.messageView;
        if (messageView != null) {
            messageView.setMessage(text);
        }
        this.text = text;
    }

    @Override
    public void a(PreferenceViewHolder holder, int i) {
        // Padding is changed only when getTier() returns more than 1; on lower tiers the row keeps
        // its existing padding.
        if (DeviceTierUtils.getTier() > 1) {
            // Adds three times SpacingTokens.d converted by screen density to i, e.g. density 3.0 gives i +
            // 9 × SpacingTokens.d pixels, truncated to int.
            int horizontalPadding = (int) (((float) i) + (SpacingTokens.d * 3.0f * getContext().getResources().getDisplayMetrics().density));
            View view = holder.itemView;
            // The same value is applied to left and right, while top and bottom padding stay as
            // they were.
            view.setPadding(horizontalPadding, view.getPaddingTop(), horizontalPadding, holder.itemView.getPaddingBottom());
        }
    }

    /**
     * Both entry points ignore the tapped view and start the same intent from getIntent().
     */
    public void startIntentFromMessage(View view) {
        getContext().startActivity(getIntent());
    }

    public void startIntentFromIcon(View view) {
        getContext().startActivity(getIntent());
    }
}
