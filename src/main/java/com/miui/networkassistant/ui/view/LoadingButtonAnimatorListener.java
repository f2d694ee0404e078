/*
 * Passes every frame update from a ValueAnimator to the owning LoadingButton's
 * onLoadingAnimationUpdate, handing over the animator itself with no other processing.
 */
package com.miui.networkassistant.ui.view;

import android.animation.ValueAnimator;

public final class LoadingButtonAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingButton owner;

    public LoadingButtonAnimatorListener(LoadingButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.owner.onLoadingAnimationUpdate(animator);
    }
}
