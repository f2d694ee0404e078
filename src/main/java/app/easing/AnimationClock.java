/*
 * Keeps a separate ClockState for each thread; currentNanos writes the current System.nanoTime
 * reading into the calling thread's state and returns it.
 */
package app.easing;

import android.view.animation.AnimationUtils;

public abstract class AnimationClock extends AnimationUtils {
    private static class ClockState {
        long lastNanos;

        private ClockState() {
        }
    }

    /**
     * initialValue builds state on a thread's first get, so get never yields null here.
     */
    private static ThreadLocal<ClockState> clockHolder = new ThreadLocal<ClockState>() {
        @Override
        protected ClockState initialValue() {
            return new ClockState();
        }
    };

    public static long currentNanos() {
        ((ClockState) clockHolder.get()).lastNanos = System.nanoTime();
        return ((ClockState) clockHolder.get()).lastNanos;
    }
}
