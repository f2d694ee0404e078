/*
 * Captures one BeautyService and, on each run, passes it to the static
 * BeautyService.refreshService; it keeps no other state.
 */
package app.beauty;

import com.miui.gamebooster.beauty.BeautyService;

/**
 * Re-reads the foreground page and rechecks the dock switch for the beauty service.
 */
public final class PageSwitchTask implements Runnable {
    public final BeautyService service;

    public PageSwitchTask(BeautyService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BeautyService.refreshService(this.service);
    }
}
