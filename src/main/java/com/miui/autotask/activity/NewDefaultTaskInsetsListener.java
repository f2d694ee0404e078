/*
 * Lets NewDefaultTaskActivity handle window insets for a view. Each insets dispatch goes to the
 * static applyWindowInsets with the bound activity, and whatever insets that method returns are
 * handed back unchanged as this listener's result.
 */
package com.miui.autotask.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class NewDefaultTaskInsetsListener implements OnApplyWindowInsetsListener {
    public final NewDefaultTaskActivity activity;

    public NewDefaultTaskInsetsListener(NewDefaultTaskActivity newDefaultTaskActivity) {
        this.activity = newDefaultTaskActivity;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return NewDefaultTaskActivity.applyWindowInsets(this.activity, view, windowInsetsCompat);
    }
}
