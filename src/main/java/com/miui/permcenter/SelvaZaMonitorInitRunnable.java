/*
 * Runs SecurityCompact.initSelvaZaMonitor with the context captured at construction, on whichever
 * thread or executor runs this Runnable.
 */
package com.miui.permcenter;

import android.content.Context;

/**
 * Runnable that runs SIM lock monitor setup with a stored context.
 */
public final class SelvaZaMonitorInitRunnable implements Runnable {
    public final Context context;

    public SelvaZaMonitorInitRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SecurityCompact.initSelvaZaMonitor(this.context);
    }
}
