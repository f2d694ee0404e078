/*
 * A Runnable that, on whatever thread runs it, calls DockMonitorService.initListeners for the
 * service given at construction.
 */
package startup;

import com.miui.dock.DockMonitorService;

/**
 * Registers the dock monitor's receivers, observers and listeners off the main thread at start-up.
 */
public final class DockStartupTask implements Runnable {
    public final DockMonitorService service;

    public DockStartupTask(DockMonitorService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        DockMonitorService.initListeners(this.service);
    }
}
