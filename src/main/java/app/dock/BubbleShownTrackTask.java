/*
 * Captures the manager, bubble model and key when it is made. When an executor runs it, it passes
 * all three to GameToastManager.dispatchReportBubbleExpose. The fields are final, so the report
 * uses the values from creation time.
 */
package app.dock;

import com.miui.gamebooster.model.ActiveNewModel;

/**
 * Reports that a bubble was shown, off the main thread.
 */
public final class BubbleShownTrackTask implements Runnable {
    public final GameToastManager manager;
    public final ActiveNewModel model;
    public final String key;

    public BubbleShownTrackTask(GameToastManager manager, ActiveNewModel model, String key) {
        this.manager = manager;
        this.model = model;
        this.key = key;
    }

    @Override
    public final void run() {
        GameToastManager.dispatchReportBubbleExpose(this.manager, this.model, this.key);
    }
}
