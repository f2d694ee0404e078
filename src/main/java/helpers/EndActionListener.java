/*
 * Runs a given action when an animation ends, and skips it when the end follows a cancel.
 */
package helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Runs an action once the animation it listens to has ended (not when it is cancelled). */
public class EndActionListener extends AnimatorListenerAdapter {
    private final Runnable action;
    private boolean cancelled;

    public EndActionListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd right after onAnimationCancel, and this flag stops the
        // action there; the flag is never reset, so after one cancel this listener never runs the
        // action again.
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null action is allowed and does nothing.
        if (!this.cancelled && this.action != null) {
            this.action.run();
        }
    }
}
