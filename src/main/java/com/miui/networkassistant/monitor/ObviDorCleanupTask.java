/*
 * Runnable wrapper that runs the monitor's expired-command cleanup when it is executed.
 */
package com.miui.networkassistant.monitor;

public final class ObviDorCleanupTask implements Runnable {
    @Override
    final public void run() {
        ObviDorNetworkMonitor.cleanExpiredCommands();
    }
}
