/*
 * Bridges an androidx Observer to the static onQuakeItemChanged, passing the activity given at
 * construction and each changed value.
 */
package com.miui.earthquakewarning.ui;

import androidx.lifecycle.Observer;

import com.miui.earthquakewarning.model.UserQuakeItem;

/**
 * Casts the value to UserQuakeItem; any other type throws ClassCastException.
 */
public final class QuakeItemObserver implements Observer {
    public final EarthquakeWarningAlertActivity activity;

    public QuakeItemObserver(EarthquakeWarningAlertActivity activity) {
        this.activity = activity;
    }

    /**
     * Because the Observer is raw, the value arrives as Object. A null value passes the cast and
     * reaches the handler as null.
     */
    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        EarthquakeWarningAlertActivity.onQuakeItemChanged(this.activity, ((UserQuakeItem)value));
    }
}
