/*
 * Bundles a monitor with a context so the monitor's start for that context can run later through
 * anything that accepts a Runnable.
 */
package app.stats;

import android.content.Context;

import com.miui.permcenter.monitor.AppUsageMonitor;

public final class MonitorStartTask implements Runnable {
    public final AppUsageMonitor monitor;
    public final Context context;

    public MonitorStartTask(AppUsageMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void run() {
        this.monitor.start(this.context);
    }
}
