/*
 * Gives a button press feedback driven by its own touch events. A press starts two animators, one
 * easing the scale toward 0.95 and one easing the elevation toward zero. A release or a cancel
 * eases both back to their resting values. Each new touch phase cancels the running pair and
 * starts from the current values, so quick taps reverse smoothly instead of jumping.
 */
package com.miui.powercenter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import fenrimex.tip.ShadowButtonAnimListener;
import fenrimex.tip.ShadowButtonUpdateListener;

/**
 * Button of the power centre's tips that sinks a little while pressed: it shrinks and its shadow
 * (elevation) fades, and both come back on release.
 */
public class ShadowButton extends Button {
    private static final float PRESSED_SCALE = 0.95f;
    private final float shadowElevation;
    private ValueAnimator scaleAnimator;
    private ValueAnimator shadowAnimator;

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The elevation at construction, taken from the layout's attributes, is the resting shadow
        // that a release restores.
        this.shadowElevation = getElevation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            animatePress(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animatePress(false);
        }
        // Returning the base result keeps the normal click and pressed-state handling; the
        // animation only rides along with it.
        return super.onTouchEvent(event);
    }

    private void animatePress(boolean pressed) {
        // Cancelling first stops an unfinished animation from fighting the new one, so each
        // property has only one writer at a time.
        if (this.scaleAnimator != null) {
            this.scaleAnimator.cancel();
        }
        if (this.shadowAnimator != null) {
            this.shadowAnimator.cancel();
        }
        // Starts from the live scale, so a release at 0.97 runs from 0.97 to 1.0 rather than from
        // 0.95.
        this.scaleAnimator = ValueAnimator.ofFloat(getScaleX(), pressed ? PRESSED_SCALE : 1.0f);
        this.scaleAnimator.addUpdateListener(new ShadowButtonAnimListener(this));
        this.scaleAnimator.start();
        this.shadowAnimator = ValueAnimator.ofFloat(getElevation(), pressed ? 0.0f : this.shadowElevation);
        this.shadowAnimator.addUpdateListener(new ShadowButtonUpdateListener(this));
        this.shadowAnimator.start();
    }

    public void onAnimUpdate(ValueAnimator animator) {
        float scale = (Float) animator.getAnimatedValue();
        // Both axes get the same value, so the button shrinks evenly about its pivot.
        setScaleX(scale);
        setScaleY(scale);
    }

    public void onShadowUpdate(ValueAnimator animator) {
        setElevation((Float) animator.getAnimatedValue());
    }
}
