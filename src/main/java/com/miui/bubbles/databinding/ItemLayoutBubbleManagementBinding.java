/*
 * Binds one row of the bubble management list: a SlidingButton toggle, an icon and a title inside
 * a LinearLayout root. inflate builds the row from its layout resource and hands it to bind, which
 * looks up checkbox, icon and title in that order and throws an exception naming the first one
 * missing. The found views are held as final fields for the caller to fill in.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.bubbles.R;

import miuix.slidingwidget.widget.SlidingButton;

public final class ItemLayoutBubbleManagementBinding implements ViewBinding {
    @NonNull
    public final SlidingButton checkbox;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;

    private ItemLayoutBubbleManagementBinding(@NonNull LinearLayout rootView,
                                              @NonNull SlidingButton checkbox,
                                              @NonNull ImageView icon,
                                              @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.icon = icon;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemLayoutBubbleManagementBinding bind(@NonNull View rootView) {
        // id is assigned just before each lookup, so when a check fails it still names the missing
        // view, for example R.id.tv_title when only the title is absent.
        int id;
        LinearLayout container;
        id = R.id.checkbox;
        SlidingButton checkbox = ViewBindings.findChildViewById(rootView, id);
        if (checkbox != null) {

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {

                id = R.id.tv_title;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // Unlike a cast done first, this one runs only after all three children are
                    // found, so a missing child is reported before a wrong root type.
                    container = (LinearLayout) rootView;
                    return new ItemLayoutBubbleManagementBinding(container, checkbox, icon, tvTitle);
                }
            }
        }

        // The resource name of the last looked-up ID is put into the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemLayoutBubbleManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return
                inflate(inflater, null, false);
    }

    @NonNull

    public static ItemLayoutBubbleManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is inflated against parent for layout params and added only when attachToParent
        // is true, which requires a non-null parent.
        View v = inflater.inflate(R.layout.item_layout_bubble_management, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return ItemLayoutBubbleManagementBinding.bind(v);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
