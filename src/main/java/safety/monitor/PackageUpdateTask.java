/*
 * Runnable that asks the manager to check the running ops of one package, fixed when the task is
 * built, so the check can be posted to a thread or handler.
 */
package safety.monitor;

public final class PackageUpdateTask implements Runnable {
    public final PrivacyMonitorManager manager;
    public final String packageName;

    public PackageUpdateTask(PrivacyMonitorManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        this.manager.checkPackageRunningOps(this.packageName);
    }
}
