/*
 * Holds one BeautyService and, when run, passes it to the static BeautyService.initAllListeners;
 * the scheduler chooses the thread.
 */
package app.beauty;

import com.miui.gamebooster.beauty.BeautyService;

/**
 * Registers all of the beauty service's listeners off the main thread at start-up.
 */
public final class ListenerInitTask implements Runnable {
    public final BeautyService service;

    public ListenerInitTask(BeautyService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BeautyService.initAllListeners(this.service);
    }
}
