/*
 * Binds the bubble layout, whose single view is a BubbleImageView that serves both as the root and
 * as the bubbleView field. inflate builds the layout from its resource and bind casts it; no child
 * lookups are made.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miui.bubbles.R;
import com.miui.bubbles.views.BubbleImageView;

public final class BubbleViewBinding implements ViewBinding {
    @NonNull
    public final BubbleImageView bubbleView;
    @NonNull
    private final BubbleImageView rootView;

    private BubbleViewBinding(@NonNull BubbleImageView rootView, @NonNull BubbleImageView bubbleView) {
        this.rootView = rootView;
        this.bubbleView = bubbleView;
    }

    @NonNull
    public static BubbleViewBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message rootView; a root of any other
        // view type fails the cast with ClassCastException.
        if (rootView != null) {
            BubbleImageView bubbleView = (BubbleImageView) rootView;
            // One view fills both fields, so bubbleView and getRoot return the same object.
            return new BubbleViewBinding(bubbleView, bubbleView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static BubbleViewBinding inflate(@NonNull LayoutInflater inflater) {
        return
                inflate(inflater, null, false);
    }

    @NonNull

    public static BubbleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true, which then requires a
        // non-null parent.
        View v = inflater.inflate(R.layout.bubble_view, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return BubbleViewBinding.bind(v);
    }

    @Override
    @NonNull
    public BubbleImageView getRoot() {
        return rootView;
    }
}
