package com.miui.antivirus.activity;

import androidx.preference.Preference;

/**
 * Stores the new checked state of the app at the preference's order and accepts the change.
 */
public final class MonitoredPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;

    public MonitoredPreferenceChangeListener(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        this.fragment.updateCheckedState(preference.getOrder(), (Boolean) obj);
        return true;
    }
}
