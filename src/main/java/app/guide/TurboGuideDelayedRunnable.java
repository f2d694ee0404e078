/*
 * Runnable whose only work is calling removeGuideOf on the MaskLayoutListener it was built with.
 */
package app.guide;

public final class TurboGuideDelayedRunnable implements Runnable {
    public final MaskLayoutListener listener;

    public TurboGuideDelayedRunnable(MaskLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.removeGuideOf();
    }
}
