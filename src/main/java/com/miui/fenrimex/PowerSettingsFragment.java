/*
 * Builds the settings screen in code: three entries, shown in the order they are added, each a
 * plain preference whose intent opens its activity when tapped.
 */
package com.miui.fenrimex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.savemode.PowerSaveActivity;
import com.miui.securitycenter.R;

/** The power centre's settings: battery saver and its schedule, charging, charge protection. */
public class PowerSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The entries are built with the preference manager's context, the same one the screen
        // itself uses.
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        screen.addPreference(entry(context, R.string.power_saver, PowerSaveActivity.class));
        screen.addPreference(entry(context, R.string.fast_charge_change_title, ChargeFeatureActivity.class));
        screen.addPreference(entry(context, R.string.charging_protection_title, ChargerProtectActivity.class));
        setPreferenceScreen(screen);
    }

    /**
     * The preference has no key, so it stores no value; with no click listener of its own, a tap
     * starts the explicit intent for target.
     */
    private static Preference entry(Context context, int title, Class<?> target) {
        Preference preference = new Preference(context);
        preference.setTitle(title);
        preference.setIntent(new Intent(context, target));
        return preference;
    }
}
