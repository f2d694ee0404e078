/*
 * Routes switch preference changes to the main fragment's onSwitchPreferenceChange, with the
 * preference and its new value. If the fragment returns false, the switch keeps its current state.
 */
package com.miui.earthquakewarning.ui;

import androidx.preference.Preference;

public final class SwitchPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final EarthquakeWarningMainFragment fragment;

    public SwitchPreferenceChangeListener(EarthquakeWarningMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onSwitchPreferenceChange(preference, newValue);
    }
}
