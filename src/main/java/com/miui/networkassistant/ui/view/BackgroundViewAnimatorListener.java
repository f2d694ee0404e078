/*
 * Forwards each animator frame to the owning BackgroundView along with the fixed level given at
 * construction, so one view can tell several animators apart.
 */
package com.miui.networkassistant.ui.view;

import android.animation.ValueAnimator;

public final class BackgroundViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BackgroundView owner;
    public final int level;

    public BackgroundViewAnimatorListener(BackgroundView owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.owner.onBackgroundAnimationUpdate(this.level, animator);
    }
}
