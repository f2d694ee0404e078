/*
 * Runnable that carries a package name and an action, and passes both to the monitor's
 * signed-command handler when run.
 */
package com.miui.networkassistant.monitor;

public final class ObviDorUpdateTask implements Runnable {
    public final String action;

    public final String packageName;

    public ObviDorUpdateTask(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    public final void run() {
        ObviDorNetworkMonitor.handleSignedCommand(this.packageName, this.action);
    }
}
