/*
 * Window insets listener that hands each insets event to the static handler in
 * AiGuardPosterActivity and returns what it gives back.
 */
package com.miui.electricrisk;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return AiGuardPosterActivity.onApplyWindowInsets(view, windowInsetsCompat);
    }
}
