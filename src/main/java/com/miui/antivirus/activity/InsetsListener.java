/*
 * Window insets listener that forwards each inset dispatch to
 * SignExceptionActivity.applyWindowInsets, which sets the view's bottom padding to the navigation
 * bar height.
 */
package com.miui.antivirus.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public InsetsListener() {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SignExceptionActivity.applyWindowInsets(view, windowInsetsCompat);
    }
}
