/*
 * Runnable whose run calls the manager's showCapsulePanel, so that call can be queued on a handler
 * or executor.
 */
package safety.monitor;

public final class StopMonitorTask implements Runnable {
    public final PrivacyMonitorManager manager;

    public StopMonitorTask(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.showCapsulePanel();
    }
}
