/*
 * LiveData observer for the alert screen's countdown: each value, in seconds, goes with the
 * activity to the static onIntValueChanged, which updates the countdown text.
 */
package com.miui.earthquakewarning.ui;

import androidx.lifecycle.Observer;

/**
 * Casts the value to Integer; any other type throws ClassCastException.
 */
public final class CountdownObserver implements Observer {
    public final EarthquakeWarningAlertActivity activity;

    public CountdownObserver(EarthquakeWarningAlertActivity activity) {
        this.activity = activity;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        EarthquakeWarningAlertActivity.onIntValueChanged(this.activity, ((Integer)value));
    }
}
