/*
 * Window-insets listener that holds an activity and a target view. On each insets dispatch it
 * forwards to BaseActivity.onApplyInsets, so the target's bottom margin follows the system-bar
 * inset.
 */
package com.miui.common.base;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BaseActivityInsetsListener implements OnApplyWindowInsetsListener {

    public final BaseActivity activity;
    public final View view;

    public BaseActivityInsetsListener(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Margins change on the stored view, not the dispatching one; adapterNevgation passes the
        // same view as both.
        return BaseActivity.onApplyInsets(activity, this.view, view, windowInsetsCompat);
    }
}
