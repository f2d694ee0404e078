/*
 * Holds an entries array and passes it to a static EarthquakeWarningSettingFragment handler,
 * together with the changed preference and its new value.
 */
package com.miui.earthquakewarning.ui;

import androidx.preference.Preference;

public final class EntriesPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final CharSequence[] entries;

    public EntriesPreferenceChangeListener(CharSequence[] entries) {
        this.entries = entries;
    }

    @Override  // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // If the handler returns false, the preference rejects the new value and does not store
        // it.
        return EarthquakeWarningSettingFragment.onEntriesPreferenceChange(this.entries, preference, newValue);
    }
}
