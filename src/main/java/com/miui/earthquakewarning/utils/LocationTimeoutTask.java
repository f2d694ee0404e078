/*
 * Calls stopLocation on the LocationRecordManager captured at construction; every run makes the
 * same call.
 */
package com.miui.earthquakewarning.utils;

/**
 * Posted with a delay: stops the location session of the manager it was built with when no fix
 * arrived in time.
 */
public final class LocationTimeoutTask implements Runnable {
    private final LocationRecordManager manager;

    public LocationTimeoutTask(LocationRecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stopLocation();
    }
}
