/*
 * LiveData observer that casts each emitted value to List and hands it to the subscribe-area
 * activity's setNormalAdapterList. A value that is not a List throws ClassCastException.
 */
package com.miui.earthquakewarning.ui;

import androidx.lifecycle.Observer;

import java.util.List;

public final class NormalListObserver implements Observer {
    public final EarthquakeWarningSubscribeAreaActivity activity;

    public NormalListObserver(EarthquakeWarningSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.activity.setNormalAdapterList(((List)value));
    }
}
