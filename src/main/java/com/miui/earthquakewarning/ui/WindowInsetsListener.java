/*
 * Lets the main activity fit its demo button to window insets. Each insets dispatch goes to
 * applyBottomInsetsToDemoButton, and the insets it returns are what the view system continues
 * with.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final EarthquakeWarningMainActivity activity;

    public WindowInsetsListener(EarthquakeWarningMainActivity earthquakeWarningMainActivity) {
        this.activity = earthquakeWarningMainActivity;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.activity.applyBottomInsetsToDemoButton(view, windowInsetsCompat);
    }
}
