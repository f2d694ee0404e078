/*
 * A lightweight risk animation that wraps a DoubleCircleAnimView and drives it through the
 * AnimatedRiskView calls. The inner view is bound and started in onFinishInflate, so the layout
 * must contain anim_view, and every other method relies on that binding. setState switches the
 * animation to its warning style once and never switches it back. Detaching from the window
 * releases the animation.
 */
package com.miui.permcenter.detection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.firstaidkit.ui.DoubleCircleAnimView;

import app.risk.AnimatedRiskView;
import com.miui.securitycenter.R;

public class PrivacyRiskLiteAnimView extends FrameLayout implements AnimatedRiskView {
    private DoubleCircleAnimView animView;
    /**
     * Latch that applies the WARN type only on the first non-zero state.
     */
    private boolean isWarned;

    public PrivacyRiskLiteAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reset() {
        // Undoes the scale, fade and vertical offset left by earlier animations before restarting
        // the circles.
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationY(0.0f);
        this.animView.startAnim();
    }

    @Override
    public ObjectAnimator createAlphaAnimator(float... values) {
        // Animates the alpha of this whole view, so the inner circles fade along with it.
        return ObjectAnimator.ofFloat(this, "alpha", values);
    }

    public void startAnimation() {
        this.animView.startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.animView = (DoubleCircleAnimView) findViewById(R.id.anim_view);
        startAnimation();
    }

    @Override
    public void release() {
        this.animView.release();
    }

    @Override
    public void setMainViewScaleX(float radio) {
        setScaleX(radio);
    }

    @Override
    public void setMainViewScaleY(float radio) {
        setScaleY(radio);
    }

    @Override
    public void setState(int riskState) {
        if (!this.isWarned && riskState != 0) {
            this.isWarned = true;
            this.animView.setType(DoubleCircleAnimView.StateType.WARN);
        }
    }

    @Override
    public void stop() {
        this.animView.stop();
    }
}
