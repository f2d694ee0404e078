/*
 * Runnable that calls the manager's initMonitor when run, so it can be posted to a handler or
 * executor.
 */
package safety.monitor;

public final class StartMonitorTask implements Runnable {
    public final PrivacyMonitorManager manager;

    public StartMonitorTask(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.initMonitor();
    }
}
