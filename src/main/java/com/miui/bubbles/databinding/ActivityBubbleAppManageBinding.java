/*
 * Binds the views of the app-management screen layout: an empty-state icon and description, a
 * search input and a RecyclerView list under a ConstraintLayout root. inflate builds the view tree
 * from the layout resource and hands it to bind, which looks up each required child in turn and
 * throws an exception naming the first one it cannot find. The resulting object exposes the found
 * views as final fields and returns the root from getRoot.
 */
package com.miui.bubbles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.bubbles.R;

import miuix.recyclerview.widget.RecyclerView;

public final class ActivityBubbleAppManageBinding implements ViewBinding {
    @NonNull
    public final ImageView ivEmptyAppIcon;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final RecyclerView rvAppList;
    @NonNull
    public final View searchInputView;
    @NonNull
    public final TextView tvEmptyDesc;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * bind passes the same ConstraintLayout as both rootView and root, so getRoot and the root
     * field refer to one view.
     */
    private ActivityBubbleAppManageBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull ImageView ivEmptyAppIcon,
                                           @NonNull ConstraintLayout root,
                                           @NonNull RecyclerView rvAppList,
                                           @NonNull View searchInputView,
                                           @NonNull TextView tvEmptyDesc) {
        this.rootView = rootView;
        this.ivEmptyAppIcon = ivEmptyAppIcon;
        this.root = root;
        this.rvAppList = rvAppList;
        this.searchInputView = searchInputView;
        this.tvEmptyDesc = tvEmptyDesc;
    }

    @NonNull
    public static ActivityBubbleAppManageBinding bind(@NonNull View rootView) {
        // id always holds the ID of the most recent lookup, so when a nested check fails the
        // exception names the missing view; for example, if rv_app_list is absent, id is
        // R.id.rv_app_list when the message is built.
        int id;
        ImageView ivEmptyAppIcon = ViewBindings.findChildViewById(rootView, id = R.id.iv_empty_app_icon);
        if (ivEmptyAppIcon != null) {
            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException;
            // the cast runs only after the icon has been found.
            ConstraintLayout root = (ConstraintLayout) rootView;
            RecyclerView rvAppList = ViewBindings.findChildViewById(rootView, id = R.id.rv_app_list);
            if (rvAppList != null) {
                View searchInputView = ViewBindings.findChildViewById(rootView, id = R.id.search_input_view);
                if (searchInputView != null) {
                    TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id = R.id.tv_empty_desc);
                    if (tvEmptyDesc != null) {
                        return new ActivityBubbleAppManageBinding(root, ivEmptyAppIcon, root, rvAppList, searchInputView, tvEmptyDesc);
                    }
                }
            }
        }
        // getResourceName turns the ID into its full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityBubbleAppManageBinding inflate(@NonNull LayoutInflater inflater) {
        return
                inflate(inflater, null, false);
    }

    @NonNull

    public static ActivityBubbleAppManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout params, while adding
        // to it happens explicitly below; parent must be non-null whenever attachToParent is true.
        View v = inflater.inflate(R.layout.activity_bubble_app_manage, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return ActivityBubbleAppManageBinding.bind(v);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
