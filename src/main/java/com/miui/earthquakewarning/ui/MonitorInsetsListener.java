/*
 * Hands window insets handling for a view to the monitor-open fragment. It returns the fragment's
 * result, so any insets the fragment consumes or changes take effect.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class MonitorInsetsListener implements OnApplyWindowInsetsListener {
    public final EarthquakeWarningMonitorOpenFragment fragment;

    public MonitorInsetsListener(EarthquakeWarningMonitorOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return this.fragment.onApplyWindowInsets(view, insets);
    }
}
