/*
 * Forwards each click to onNextButtonClick. Every click passes the same adapter instance that was
 * given when this listener was made, together with the clicked view.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

/**
 * Captures the fragment and its adapter so the next-button handler can act on both.
 */
public final class NextButtonClickListener implements View.OnClickListener {
    public final EarthquakeWarningDemoFragment fragment;
    public final EarthquakeWarningDemoFragment.ImageAdapter adapter;

    public NextButtonClickListener(EarthquakeWarningDemoFragment fragment, EarthquakeWarningDemoFragment.ImageAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onNextButtonClick(this.adapter, view);
    }
}
