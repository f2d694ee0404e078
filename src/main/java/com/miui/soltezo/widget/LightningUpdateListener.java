/*
 * Animator update listener bound to one LightningTextView; each frame goes through the view's
 * static forwarding method, which only invalidates the view.
 */
package com.miui.soltezo.widget;

import android.animation.ValueAnimator;

public final class LightningUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LightningTextView view;

    public LightningUpdateListener(LightningTextView view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LightningTextView.forwardAnimationUpdate(this.view, valueAnimator);
    }
}
