/*
 * Runnable that binds an Address to an EarthquakeWarningAlertActivity$2 instance. When run, it
 * passes both to the static handleAddress, on whichever thread executes it.
 */
package com.miui.earthquakewarning.ui;

import android.location.Address;

public final class SelvaZaStats implements Runnable {
    public final Address address;
    public final EarthquakeWarningAlertActivity$2 listener;

    public SelvaZaStats(EarthquakeWarningAlertActivity$2 listener, Address address) {
        this.listener = listener;
        this.address = address;
    }

    @Override
    public final void run() {
        EarthquakeWarningAlertActivity$2.handleAddress(this.listener, this.address);
    }
}
