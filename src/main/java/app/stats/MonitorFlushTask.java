/*
 * Bundles a monitor with a context so the monitor's flush for that context can run later through
 * anything that accepts a Runnable.
 */
package app.stats;

import android.content.Context;

import com.miui.permcenter.monitor.AppUsageMonitor;

public final class MonitorFlushTask implements Runnable {
    public final AppUsageMonitor monitor;
    public final Context context;

    public MonitorFlushTask(AppUsageMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void run() {
        this.monitor.flush(this.context);
    }
}
