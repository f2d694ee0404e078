/*
 * Runnable whose only work is calling dismissPopupView on the GuideManager it stores.
 */
package app.guide;

public final class TurboGuideUpdateRunnable implements Runnable {
    public final GuideManager guideManager;

    public TurboGuideUpdateRunnable(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void run() {
        this.guideManager.dismissPopupView();
    }
}
