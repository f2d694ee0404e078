/*
 * Runnable whose only work is calling removePopupView on the GuideManager given at construction.
 */
package app.guide;

public final class TurboGuideShowRunnable implements Runnable {
    public final GuideManager guideManager;

    public TurboGuideShowRunnable(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void run() {
        this.guideManager.removePopupView();
    }
}
