package com.miui.earthquakewarning.ui;

import android.view.View;

/**
 * Sends the clicked view and captured fragment to the info-button handler.
 */
public final class MutexSelector implements View.OnClickListener {
    public final EarthquakeWarningMainFragment fragment;

    public MutexSelector(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onInfoButtonClick(view);
    }
}
