/*
 * Hands window-insets dispatch for a view to the fragment's onApplyInsets and returns whatever
 * insets the fragment gives back, so the fragment decides both what it applies and what is passed
 * on.
 */
package com.miui.policeassist.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class GuideLawInsetsListener implements OnApplyWindowInsetsListener {
    public final PoliceassistGuideLawFragment fragment;

    public GuideLawInsetsListener(PoliceassistGuideLawFragment policeassistGuideLawFragment) {
        this.fragment = policeassistGuideLawFragment;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.fragment.onApplyInsets(view, windowInsetsCompat);
    }
}
