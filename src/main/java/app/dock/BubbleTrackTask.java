/*
 * Uses the same capture-and-forward pattern as the expose task, plus an event string. The four
 * final fields are fixed when the task is made and handed unchanged to
 * GameToastManager.dispatchReportBubbleClick when an executor runs it.
 */
package app.dock;

import com.miui.gamebooster.model.ActiveNewModel;

/**
 * Reports one bubble event (click, close, collapse) off the main thread.
 */
public final class BubbleTrackTask implements Runnable {
    public final GameToastManager manager;
    public final ActiveNewModel model;
    public final String key;
    public final String event;

    public BubbleTrackTask(GameToastManager manager, ActiveNewModel model, String key, String event) {
        this.manager = manager;
        this.model = model;
        this.key = key;
        this.event = event;
    }

    @Override
    public final void run() {
        GameToastManager.dispatchReportBubbleClick(this.manager, this.model, this.key, this.event);
    }
}
