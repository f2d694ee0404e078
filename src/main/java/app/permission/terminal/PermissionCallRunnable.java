/*
 * Holds a monitor and a request bundle so the provider call can run on another thread; run
 * forwards the bundle through the monitor's static dispatchToProvider.
 */
package app.permission.terminal;

import android.os.Bundle;

public final class PermissionCallRunnable implements Runnable
{
    public final TerminalPermissionMonitor host;
    public final Bundle bundle;
    
    public PermissionCallRunnable(final TerminalPermissionMonitor host, final Bundle bundle) {
        this.host = host;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        TerminalPermissionMonitor.dispatchToProvider(host, bundle);
    }
}
