/*
 * Forwards each window-insets callback for a view to the blur settings object it holds, and
 * returns the insets that the settings' applyWindowInsets hands back, unchanged.
 */
package com.miui.permcenter.privacyblur;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BlurInsetsListener implements OnApplyWindowInsetsListener {
    public final PrivacyThumbnailBlurSettings settings;

    public BlurInsetsListener(PrivacyThumbnailBlurSettings settings) {
        this.settings = settings;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return this.settings.applyWindowInsets(view, windowInsetsCompat);
    }
}
