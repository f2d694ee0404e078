/*
 * Hands each inset change, with the view that received it, to the guide-law fragment's own
 * onApplyWindowInsets and returns that result unchanged, so all inset handling for this view lives
 * in the fragment.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The insets returned by the fragment's handler are what this view passes on to its children.
 */
public final class EarthquakeGuideLawInsetsListener implements OnApplyWindowInsetsListener {
    public final EarthquakeWarningGuideLawFragment fragment;

    public EarthquakeGuideLawInsetsListener(EarthquakeWarningGuideLawFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return this.fragment.onApplyWindowInsets(view, insets);
    }
}
