package com.miui.antivirus.activity;

import androidx.preference.Preference;

/**
 * If onPreferenceChange returns false, androidx.preference keeps the old value, so the fragment's
 * result decides whether the change is stored.
 */
public final class MonitoredPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final MonitoredAppSettingsActivity.PreferenceFragment fragment;

    public MonitoredPreferenceChangeListener(MonitoredAppSettingsActivity.PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return this.fragment.onPreferenceChange(preference, obj);
    }
}
