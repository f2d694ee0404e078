/*
 * Runnable whose only work is calling clearGuide on the GuideManager it was built with.
 */
package app.guide;

public final class TurboGuideCheckRunnable implements Runnable {
    public final GuideManager guideManager;

    public TurboGuideCheckRunnable(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void run() {
        this.guideManager.clearGuide();
    }
}
