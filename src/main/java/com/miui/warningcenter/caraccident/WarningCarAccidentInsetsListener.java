/*
 * Adapts WarningCarAccidentActivity's static applyWindowInsets to the OnApplyWindowInsetsListener
 * interface, passing along the activity given at construction and returning whatever insets that
 * method returns.
 */
package com.miui.warningcenter.caraccident;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WarningCarAccidentInsetsListener implements OnApplyWindowInsetsListener {
    public final WarningCarAccidentActivity activity;

    public WarningCarAccidentInsetsListener(WarningCarAccidentActivity activity) {
        this.activity = activity;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WarningCarAccidentActivity.applyWindowInsets(this.activity, view, insets);
    }
}
