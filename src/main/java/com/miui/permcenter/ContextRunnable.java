package com.miui.permcenter;

import android.content.Context;

/**
 * Runnable that runs SIM lock monitor setup with a stored context.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SecurityCompact.initSelvaZaMonitor(this.context);
    }
}
