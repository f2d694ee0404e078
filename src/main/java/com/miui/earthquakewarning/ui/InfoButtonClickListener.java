/*
 * Forwards each click, with the clicked view, to onInfoButtonClick of the fragment given at
 * construction.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

/**
 * Sends the clicked view and captured fragment to the info-button handler.
 */
public final class InfoButtonClickListener implements View.OnClickListener {
    public final EarthquakeWarningMainFragment fragment;

    public InfoButtonClickListener(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onInfoButtonClick(view);
    }
}
