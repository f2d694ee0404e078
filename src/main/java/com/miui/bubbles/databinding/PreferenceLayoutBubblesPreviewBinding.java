/*
 * Binds the bubbles preview preference layout, a FrameLayout root holding one LottieAnimationView.
 * inflate builds the layout from its resource and passes it to bind, which finds the animation
 * view by ID and throws an exception naming it if it is absent, then casts the root. The binding
 * exposes the animation view as imageView and the root through getRoot.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.bubbles.R;

public final class PreferenceLayoutBubblesPreviewBinding implements ViewBinding {
    @NonNull
    public final LottieAnimationView imageView;
    @NonNull
    private final FrameLayout rootView;

    private PreferenceLayoutBubblesPreviewBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public static PreferenceLayoutBubblesPreviewBinding bind(@NonNull View rootView) {
        // With a single required child, the ID is used directly and no running id variable is
        // needed for the error message.
        LottieAnimationView image = ViewBindings.findChildViewById(rootView, R.id.image_view);
        // When the view is missing, the exception names image_view and is thrown before the root
        // is cast.
        if (image == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.image_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
        return new PreferenceLayoutBubblesPreviewBinding((FrameLayout) rootView, image);
    }

    @NonNull
    public static PreferenceLayoutBubblesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return
                inflate(inflater, null, false);
    }

    @NonNull

    public static PreferenceLayoutBubblesPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params only; it is added below when attachToParent is
        // true, which requires a non-null parent.
        View v = inflater.inflate(R.layout.preference_layout_bubbles_preview, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
