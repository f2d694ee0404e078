package com.miui.earthquakewarning.ui;

import android.widget.CompoundButton;

/**
 * Reports each checked-state change, with its button and fragment, to the privacy handler.
 */
public final class ImageLoader implements CompoundButton.OnCheckedChangeListener {
    public final EarthquakeWarningMonitorOpenFragment fragment;

    public ImageLoader(EarthquakeWarningMonitorOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.fragment.onPrivacyCheckChanged(button, isChecked);
    }
}
