/*
 * Routes each preference change to the static WarningCenterMijiaFragment.handlePreferenceChange
 * and returns its result, which decides whether the new value is kept.
 */
package com.miui.warningcenter.mijia;

import androidx.preference.Preference;

public final class PreferenceChangeForwarder implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object payload) {
        return WarningCenterMijiaActivity.WarningCenterMijiaFragment.handlePreferenceChange(preference, payload);
    }
}
