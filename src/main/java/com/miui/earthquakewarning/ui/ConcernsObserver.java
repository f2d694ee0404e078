/*
 * LiveData observer that hands each new String value to the fragment's onConcernsChanged; a null
 * value passes the cast and reaches the handler as null.
 */
package com.miui.earthquakewarning.ui;

import androidx.lifecycle.Observer;

/**
 * Observer for a String value. Any other type throws ClassCastException before the handler runs.
 */
public final class ConcernsObserver implements Observer {
    public final EarthquakeWarningMainFragment fragment;

    public ConcernsObserver(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.fragment.onConcernsChanged(((String)value));
    }
}
