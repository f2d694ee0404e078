package app.guide;

/**
 * Runs MaskLayoutListener.removeGuideOf on the captured listener.
 */
public final class TurboGuideDelayedRunnable implements Runnable {
    public final GuideManager.MaskLayoutListener listener;

    public TurboGuideDelayedRunnable(GuideManager.MaskLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.removeGuideOf();
    }
}
