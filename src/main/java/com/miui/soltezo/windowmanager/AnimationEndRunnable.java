/*
 * Wraps a ScrollAnimationEndListener so that its height restore step can be posted to a view's
 * message queue and run later.
 */
package com.miui.soltezo.windowmanager;

public final class AnimationEndRunnable implements Runnable {
    public final ScrollAnimationEndListener listener;

    public AnimationEndRunnable(ScrollAnimationEndListener animatorListener) {
        this.listener = animatorListener;
    }

    public final void run() {
        ScrollAnimationEndListener.runRestore(this.listener);
    }
}
