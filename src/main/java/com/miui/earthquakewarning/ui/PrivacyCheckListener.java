/*
 * Forwards every checked-state change to onPrivacyCheckChanged of the fragment given at
 * construction, passing the button and its new state. Unchecking is forwarded as well as checking.
 */
package com.miui.earthquakewarning.ui;

import android.widget.CompoundButton;

/**
 * Reports each checked-state change, with its button and fragment, to the privacy handler.
 */
public final class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EarthquakeWarningMonitorOpenFragment fragment;

    public PrivacyCheckListener(EarthquakeWarningMonitorOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.fragment.onPrivacyCheckChanged(button, isChecked);
    }
}
