/*
 * An animator update listener that forwards each frame's ValueAnimator, together with the stored
 * MiuiKeyBoardView, to that class's static forwardAlphaUpdate method.
 */
package com.miui.auth.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

public final class PreviewAlphaListener implements AnimatorUpdateListener {
    public final MiuiKeyBoardView view;

    public PreviewAlphaListener(MiuiKeyBoardView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        MiuiKeyBoardView.forwardAlphaUpdate(this.view, animation);
    }
}
