/*
 * Runnable wrapper that triggers the monitor's block list fetch when it is executed.
 */
package com.miui.networkassistant.monitor;

public final class ObviDorReloadTask implements Runnable {
    @Override
    final public void run() {
        ObviDorNetworkMonitor.fetchBlockList();
    }
}
