/*
 * When run, passes its stored service to the static flushRecords method of that service's class.
 */
package app.stats;

import com.miui.permcenter.monitor.AppUsagePersistService;

public final class UsagePersistTask implements Runnable {
    public final AppUsagePersistService service;

    public UsagePersistTask(AppUsagePersistService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AppUsagePersistService.flushRecords(this.service);
    }
}
