/*
 * Preference click listener tied to one info fragment; each click passes the fragment and the
 * preference to the static handlePreferenceClickThree.
 */
package com.miui.earthquakewarning.ui;

import androidx.preference.Preference;

public final class InfoFragmentPreferenceClickListenerThree implements Preference.OnPreferenceClickListener{
    public final EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment infoFragment;

    public InfoFragmentPreferenceClickListenerThree(
		EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment infoFragment) {
		this.infoFragment = infoFragment;
	}

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The returned boolean goes back to the preference framework, where true marks the click
        // as handled.
        return EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment.handlePreferenceClickThree(infoFragment, preference);
    }
}
