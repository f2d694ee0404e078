package com.miui.fenrimex;

/**
 * Runnable that runs FenriMex's scheduled update for the instance given at construction.
 */
public final class FenriMexTask implements Runnable {
    public final FenriMex fenriMex;

    public FenriMexTask(FenriMex fenriMex) {
        this.fenriMex = fenriMex;
    }

    public final void run() {
        FenriMex.runScheduledUpdate(this.fenriMex);
    }
}
