/*
 * Window-insets listener that captures two padding values at construction and hands them, with the
 * view and the incoming insets, to the detail activity's static applyWindowInsets, returning
 * whatever insets that method returns.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class DisasterDetailInsetsListener implements OnApplyWindowInsetsListener {
    public final int leftPadding;
    public final int rightPadding;

    public DisasterDetailInsetsListener(int leftPadding, int rightPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return WarningCenterDisasterDetailActivity.applyWindowInsets(leftPadding, rightPadding, view, insets);
    }
}
