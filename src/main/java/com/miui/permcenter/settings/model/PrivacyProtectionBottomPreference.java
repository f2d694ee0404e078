/*
 * A settings row that fills a ViewStub with one of two layouts, chosen from the window mode,
 * device type, orientation and width, and that consumes the touches on its row view with touch
 * animation off. Each bind looks up the stub and then calls updateLayoutResource, which inflates
 * the chosen layout and makes its text view focusable. The context passed to the constructor must
 * be an Activity, because the layout choice casts it to one.
 */
package com.miui.permcenter.settings.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.utils.DeviceWindowUtils;

import miui.os.Build;

import miuix.preference.TouchAnimationPreference;
import com.miui.securitycenter.R;

public class PrivacyProtectionBottomPreference extends Preference implements TouchAnimationPreference {
    private final Context context;
    private ViewStub viewStub;

    public PrivacyProtectionBottomPreference(Context context) {
        this(context, null);
    }

    public PrivacyProtectionBottomPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public PrivacyProtectionBottomPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        setLayoutResource(R.layout.privacy_protection_bottom_preference_layout_resource_3);
    }

    /**
     * Returns true for each event, so the row view treats every touch as handled; onBindViewHolder
     * installs it as the row's touch listener.
     */
    public static boolean onTouchConsume(View view, MotionEvent motionEvent) {
        return consumeTouchEvent(view, motionEvent);
    }

    private static boolean consumeTouchEvent(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    public void updateLayoutResource() {
        // An inflated stub leaves the view tree, so a lookup on a row that is bound again can find
        // none; returning here keeps a second inflate from running.
        if (this.viewStub == null) {
            return;
        }
        // Example: in multi-window on a tablet in landscape the default resource_2 stays; on a
        // phone, or on a tablet in portrait (orientation 1), the plain resource is used. Outside
        // multi-window, a phone, or a tablet where isFreeformWindow is true, switches to the plain
        // resource only when the layout is not wide.
        int i = R.layout.privacy_protection_bottom_preference_layout_resource_2;
        if (DeviceWindowUtils.isInMultiWindowMode((Activity) this.context)) {
            if (!Build.IS_TABLET || this.context.getResources().getConfiguration().orientation == 1) {
                i = R.layout.privacy_protection_bottom_preference_layout_resource;
            }
        } else if (!Build.IS_TABLET || isFreeformWindow()) {
            if (!DeviceWindowUtils.isWideLayout(this.context)) {
                i = R.layout.privacy_protection_bottom_preference_layout_resource;
            }
        }
        this.viewStub.setLayoutResource(i);
        TextView textView = (TextView) this.viewStub.inflate().findViewById(R.id.privacy_protection_bottom_preference_layout_resource);
        textView.setFocusable(true);
    }

    public boolean isFreeformWindow() {
        return getContext() instanceof Activity ? ((Activity) getContext()).isInMultiWindowMode() : false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        view.setOnTouchListener(PrivacyProtectionBottomPreference::onTouchConsume);
        this.viewStub = (ViewStub) view.findViewById(R.id.privacy_protection_bottom_preference_view_stub);
        updateLayoutResource();
    }
}
