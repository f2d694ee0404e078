/*
 * Click listener that forwards every click on its view, with that view, to the guide law
 * fragment's handleSecondClick.
 */
package com.miui.earthquakewarning.ui;

import android.view.View;

public final class GuideLawSecondClickListener implements View.OnClickListener {
    public final EarthquakeWarningGuideLawFragment fragment;

    public GuideLawSecondClickListener(EarthquakeWarningGuideLawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.handleSecondClick(v);
    }
}
