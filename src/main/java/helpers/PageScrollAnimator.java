/*
 * Provides two static channels for entry progress. The single progress and translate listeners are
 * set by the pages and fed through dispatchProgress by whatever drives the scroll. The listener
 * list is fed by a 400 ms ValueAnimator that prepare builds and setRange starts. All state is
 * static and shared, so one screen's run replaces another's.
 */
package helpers;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the page-entry progress of the memory optimize screen (0 at the start, 1 when the page
 * has settled) to the listeners of the result page. The listeners are static, so the page must
 * clear them when it goes away.
 * The privacy risk check runs its own entry progress here: prepare, then setRange runs it from one
 * value to the other over 400 ms, handing each value to the listeners added with
 * addProgressListener; stop and clear end it when the screen goes.
 */
public abstract class PageScrollAnimator {
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public interface OnTranslateListener {
        void onTranslateProgress(float progress);
    }

    private static OnProgressListener progressListener;
    private static OnTranslateListener translateListener;
    private static final List<OnProgressListener> progressListeners = new ArrayList<>();
    /**
     * Null until the first prepare; stop and setRange do nothing before then.
     */
    private static ValueAnimator animator;

    /** Readies a new run: the one before stops and its listeners are dropped. */
    public static void prepare() {
        // The old animator is cancelled before the field is replaced, so it cannot keep feeding
        // the list once the new run begins.
        stop();
        clear();
        animator = new ValueAnimator();
        animator.setDuration(400L);
        animator.addUpdateListener(animation -> {
            // Iterates over a copy, so a listener may add or clear listeners while it is being
            // called.
            for (OnProgressListener listener : new ArrayList<>(progressListeners)) {
                // With float values set by setRange the animated value is a Float; for example,
                // setRange(0, 1) hands out values rising from 0 to 1 over the 400 ms.
                listener.onProgress((Float) animation.getAnimatedValue());
            }
        });
    }

    /** Runs the progress from start to end. */
    public static void setRange(float start, float end) {
        // Without prepare there is no animator, and the range is dropped.
        if (animator != null) {
            animator.setFloatValues(start, end);
            animator.start();
        }
    }

    public static void addProgressListener(OnProgressListener listener) {
        progressListeners.add(listener);
    }

    public static void stop() {
        if (animator != null) {
            // Cancelling stops the updates; the listener list stays until clear.
            animator.cancel();
        }
    }

    public static void clear() {
        progressListeners.clear();
    }

    public static void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public static void setTranslateListener(OnTranslateListener listener) {
        translateListener = listener;
    }

    public static void clearProgressListener() {
        progressListener = null;
    }

    public static void clearTranslateListener() {
        translateListener = null;
    }

    /** Hands the page's current progress to both listeners, where set. */
    public static void dispatchProgress(float progress) {
        // Each field is read once into a local, so the null check and the call use the same
        // listener even if it is cleared meanwhile.
        OnProgressListener p = progressListener;
        if (p != null) {
            p.onProgress(progress);
        }
        OnTranslateListener t = translateListener;
        if (t != null) {
            t.onTranslateProgress(progress);
        }
    }
}
