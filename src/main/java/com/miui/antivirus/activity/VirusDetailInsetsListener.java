package com.miui.antivirus.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Holds no state, so one instance can serve several views. The insets returned are the result of
 * VirusDetailActivity.applyBottomInset.
 */
public final class VirusDetailInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return VirusDetailActivity.applyBottomInset(view, windowInsetsCompat);
    }
}
