/*
 * Binds the bubble flyout layout: a title, a message text and a RoundImageView icon inside a
 * LinearLayout root. inflate builds the view tree from the layout resource and hands it to bind,
 * which casts the root, looks up the three children in order and throws an exception naming the
 * first missing one. The found views are kept as final fields, and the root doubles as the text
 * container.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.bubbles.R;
import com.miui.bubbles.views.RoundImageView;

public final class BubbleFlyoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout bubbleFlyoutTextContainer;
    @NonNull
    public final TextView bubbleMessageContent;
    @NonNull
    public final RoundImageView bubbleMessageIcon;
    @NonNull
    public final TextView bubbleMessageTitle;
    @NonNull
    private final LinearLayout rootView;

    private BubbleFlyoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bubbleFlyoutTextContainer, @NonNull TextView bubbleMessageContent, @NonNull RoundImageView bubbleMessageIcon, @NonNull TextView bubbleMessageTitle) {
        this.rootView = rootView;
        this.bubbleFlyoutTextContainer = bubbleFlyoutTextContainer;
        this.bubbleMessageContent = bubbleMessageContent;
        this.bubbleMessageIcon = bubbleMessageIcon;
        this.bubbleMessageTitle = bubbleMessageTitle;
    }

    @NonNull
    public static BubbleFlyoutBinding bind(@NonNull View rootView) {
        // id is set just before each lookup, so a failed check leaves it naming the missing view,
        // for example R.id.bubble_message_icon when the icon is absent.
        int id;

        // The cast runs before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when all children exist.
        LinearLayout container = (LinearLayout) rootView;

        id = R.id.bubble_message_content;
        TextView bubbleMessageContent = ViewBindings.findChildViewById(rootView, id);
        if (bubbleMessageContent != null) {

            id = R.id.bubble_message_icon;
            RoundImageView bubbleMessageIcon = ViewBindings.findChildViewById(rootView, id);
            if (bubbleMessageIcon != null) {

                id = R.id.bubble_message_title;
                TextView bubbleMessageTitle = ViewBindings.findChildViewById(rootView, id);
                if (bubbleMessageTitle != null) {
                    // The same LinearLayout is passed as both rootView and
                    // bubbleFlyoutTextContainer, so the container field is the root itself rather
                    // than a looked-up child.
                    return new BubbleFlyoutBinding(container, container, bubbleMessageContent, bubbleMessageIcon, bubbleMessageTitle);
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static BubbleFlyoutBinding inflate(@NonNull LayoutInflater inflater) {
        return
                inflate(inflater, null, false);
    }

    @NonNull

    public static BubbleFlyoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params only; adding happens below, and needs a
        // non-null parent when attachToParent is true.
        View v = inflater.inflate(R.layout.bubble_flyout, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return BubbleFlyoutBinding.bind(v);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
