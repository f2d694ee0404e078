/*
 * Preference click listener that hands each click to the fragment's onPreferenceClick method and
 * returns its result as the handled flag.
 */
package app.securityscan;

import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceClickListener;

import com.miui.securityscan.ui.settings.SettingsFragment;

public final class SettingsPreferenceClickListener implements OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public SettingsPreferenceClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.fragment.onPreferenceClick(preference);
    }
}
