/*
 * Bridges AndroidX window-insets dispatch to a fragment: each callback goes to the fragment's
 * applyWindowInsets together with the view fixed at construction.
 */
package com.miui.common.base.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FragmentInsetsListener implements OnApplyWindowInsetsListener {

    public final BaseFragment fragment;
    public final View targetView;

    public FragmentInsetsListener(BaseFragment fragment, View view) {
        this.fragment = fragment;
        this.targetView = view;
    }

    /**
     * The dispatching view may differ from targetView; the fragment's result is returned
     * unchanged.
     */
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return this.fragment.applyWindowInsets(this.targetView, view, insets);
    }
}
