/*
 * Wraps the settings screen layout, whose root is a FrameLayout and whose children are not bound
 * by ID, so bind only checks and casts the root. inflate builds the layout from its resource and
 * passes it to bind.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miui.bubbles.R;

public final class ActivityBubbleSettingsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityBubbleSettingsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityBubbleSettingsBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message rootView; a root that is not a
        // FrameLayout fails the cast with ClassCastException.
        if (rootView != null) {
            return new ActivityBubbleSettingsBinding((FrameLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ActivityBubbleSettingsBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }

    @NonNull

    public static ActivityBubbleSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent for layout params but added only when attachToParent
        // is true, which requires a non-null parent.
        View v = inflater.inflate(R.layout.activity_bubble_settings, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return ActivityBubbleSettingsBinding.bind(v);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
