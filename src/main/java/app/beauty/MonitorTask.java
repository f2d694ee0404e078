/*
 * Captures one BeautyService and passes it to the static BeautyService.restartListeners each time
 * run is called.
 */
package app.beauty;

import com.miui.gamebooster.beauty.BeautyService;

/**
 * Re-registers the beauty service's listeners after the target app lists changed.
 */
public final class MonitorTask implements Runnable {
    public final BeautyService service;

    public MonitorTask(BeautyService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BeautyService.restartListeners(this.service);
    }
}
