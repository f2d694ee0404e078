/*
 * Click listener that sends each click, with the clicked view, to the monitor-open fragment's
 * onJoinClick handler.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class MonitorJoinClickListener implements View.OnClickListener {
    public final EarthquakeWarningMonitorOpenFragment fragment;

    public MonitorJoinClickListener(EarthquakeWarningMonitorOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onJoinClick(view);
    }
}
