/*
 * A Button with a pulsing loading state. startLoading disables it and runs an endless alpha
 * animation, and stopLoading restores it. Leaving the window stops the loading too.
 */
package com.miui.networkassistant.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

/**
 * Button that, while loading, is disabled and pulses (its alpha runs between 1 and 0.4) until the
 * loading stops.
 */
public class LoadingButton extends Button {
    private ValueAnimator loadingAnimator;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        // A call while the pulse is running returns here, so repeated calls never stack animators.
        if (this.loadingAnimator != null && this.loadingAnimator.isRunning()) {
            return;
        }
        setEnabled(false);
        this.loadingAnimator = ValueAnimator.ofFloat(1.0f, 0.4f);
        this.loadingAnimator.setDuration(600);
        // REVERSE with 600 ms per run makes one full pulse, from 1 to 0.4 and back, take 1.2
        // seconds.
        this.loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.loadingAnimator.setInterpolator(new LinearInterpolator());
        this.loadingAnimator.addUpdateListener(new LoadingButtonAnimatorListener(this));
        this.loadingAnimator.start();
    }

    /**
     * This can be called without a prior start: it still resets the alpha and enables the button.
     */
    public void stopLoading() {
        if (this.loadingAnimator != null) {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
        setAlpha(1.0f);
        setEnabled(true);
    }

    public void onLoadingAnimationUpdate(ValueAnimator animator) {
        // The animator was built with ofFloat, so the animated value is always a Float.
        setAlpha((Float) animator.getAnimatedValue());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here ends the endless animation when the view is detached, instead of leaving
        // it running.
        stopLoading();
        super.onDetachedFromWindow();
    }
}
