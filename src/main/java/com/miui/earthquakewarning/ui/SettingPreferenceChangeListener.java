/*
 * Routes preference changes to the setting fragment's onSettingPreferenceChange and returns its
 * result. A false result stops the preference from storing the new value.
 */
package com.miui.earthquakewarning.ui;

import androidx.preference.Preference;

public final class SettingPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final EarthquakeWarningSettingFragment fragment;

    public SettingPreferenceChangeListener(EarthquakeWarningSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return this.fragment.onSettingPreferenceChange(preference, newValue);
    }
}
