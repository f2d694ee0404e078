/*
 * Forwards inset changes to the demo fragment's static applyBottomInsetMargin, passing the target
 * view, the fragment and the view that received the insets. Whatever that method returns is what
 * the framework keeps dispatching. The constructor takes the target view first and the fragment
 * second.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The target view is separate from the view receiving insets, so insets on one view can set
 * another's margin.
 */
public final class DemoInsetsListener implements OnApplyWindowInsetsListener {
    public final EarthquakeWarningDemoFragment fragment;
    public final View targetView;

    public DemoInsetsListener(View targetView, EarthquakeWarningDemoFragment fragment) {
        this.targetView = targetView;
        this.fragment = fragment;
    }

    @Override  // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return EarthquakeWarningDemoFragment.applyBottomInsetMargin(this.targetView, this.fragment, view, insets);
    }
}
