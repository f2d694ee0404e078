/*
 * Runnable that calls the manager's startScreenShareActivity when run, so that call can be posted
 * to a handler or executor.
 */
package safety.monitor;

public final class RefreshMonitorTask implements Runnable {
    public final PrivacyMonitorManager manager;

    public RefreshMonitorTask(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.startScreenShareActivity();
    }
}
