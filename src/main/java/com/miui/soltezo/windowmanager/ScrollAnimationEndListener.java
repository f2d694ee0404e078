/*
 * Finishes the expand animation on the scroll view by resetting the main list to wrap content
 * height, setting the top view's fixed margin, and ending the gesture state. The update of
 * currentHeight is deferred through a posted AnimationEndRunnable.
 */
package com.miui.soltezo.windowmanager;

import android.animation.Animator;

class ScrollAnimationEndListener extends GbNestedScrollView.NoOpAnimatorListener {
    final GbNestedScrollView owner;

    ScrollAnimationEndListener(GbNestedScrollView gbNestedScrollView) {
        this.owner = gbNestedScrollView;
    }

    public static void runRestore(ScrollAnimationEndListener animatorListener) {
        animatorListener.restoreMainViewHeight();
    }

    /**
     * With WRAP_CONTENT params the layout height is -2, so getMainViewHeight falls back to the
     * scroll view's own height.
     */
    private void restoreMainViewHeight() {
        GbNestedScrollView gbNestedScrollView = this.owner;
        GbNestedScrollView.setCurrentHeight(gbNestedScrollView, GbNestedScrollView.fetchMainViewHeight(gbNestedScrollView));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.setMainViewHeight(-2);
        GbNestedScrollView.triggerTopMargin(this.owner);
        // Posting defers the height read to a later pass of the main loop, after the requested
        // layout can apply the new height.
        this.owner.post(new AnimationEndRunnable(this));
        GbNestedScrollView.setTouchInside(this.owner, false);
        GbNestedScrollView.setExpandFunction(this.owner, true);
    }
}
