/*
 * Click listener that forwards each click, with its view, to the monitor-open fragment's
 * onCloseClick handler.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class PowerSaveCard implements View.OnClickListener {
    public final EarthquakeWarningMonitorOpenFragment fragment;

    public PowerSaveCard(EarthquakeWarningMonitorOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onCloseClick(view);
    }
}
