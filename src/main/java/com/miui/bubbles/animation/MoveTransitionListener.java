/*
 * Completion listener for translation moves: when the move finishes, it detaches itself from the
 * config it was added to and then runs the callback if one was given.
 */
package com.miui.bubbles.animation;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

class MoveTransitionListener extends TransitionListener {
    final AnimConfig config;
    final Runnable onFinished;

    MoveTransitionListener(AnimConfig animConfig, Runnable runnable) {
        this.config = animConfig;
        this.onFinished = runnable;
    }

    @Override
    public void onComplete(Object obj) {
        this.config.removeListeners(this);
        if (this.onFinished != null) {
            this.onFinished.run();
        }
    }
}
