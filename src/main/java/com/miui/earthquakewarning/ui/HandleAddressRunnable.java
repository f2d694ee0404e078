/*
 * Defers a handleAddress call for the listener and Address fixed at construction, so the call can
 * be posted and run later. Both fields are final, so every run passes the same pair.
 */
package com.miui.earthquakewarning.ui;

import android.location.Address;

/**
 * Holds the address given at construction and hands it to the listener's handler when run.
 */
public final class HandleAddressRunnable implements Runnable {
    public final Address address;
    public final EarthquakeWarningAlertActivity$1 listener;

    public HandleAddressRunnable(EarthquakeWarningAlertActivity$1 listener, Address address) {
        this.listener = listener;
        this.address = address;
    }

    @Override
    public final void run() {
        EarthquakeWarningAlertActivity$1.handleAddress(this.listener, this.address);
    }
}
