/*
 * Runnable that holds a package name and uid captured at construction and, when run, hands both to
 * the monitor's install receiver to apply restrictions.
 */
package com.miui.networkassistant.monitor;

public final class PackageReceiverTask implements Runnable {
    public final String packageName;

    public final int uid;

    public PackageReceiverTask(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    @Override
    final public void run() {
        ObviDorNetworkMonitor.PackageInstallReceiver.applyRestrictions(this.packageName, this.uid);
    }
}
