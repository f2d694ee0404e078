/*
 * Wraps a single call to stopLocation on the given data manager so it can be scheduled or posted
 * as a Runnable.
 */
package com.miui.earthquakewarning.service;

public final class StopLocationRunnable implements Runnable {
    public final EarthquakeMonitorDataManager manager;

    public StopLocationRunnable(EarthquakeMonitorDataManager dataManager) {
        super();
        this.manager = dataManager;
    }

    @Override
    public final void run() {
        this.manager.stopLocation();
    }
}
