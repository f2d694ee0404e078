/*
 * Routes preference clicks to the setting fragment's onSettingPreferenceClick. A true result marks
 * the click as handled, so the preference does not go on to its default click handling.
 */
package com.miui.earthquakewarning.ui;

import androidx.preference.Preference;

public final class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final EarthquakeWarningSettingFragment fragment;

    public SettingPreferenceClickListener(EarthquakeWarningSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onSettingPreferenceClick(preference);
    }
}
