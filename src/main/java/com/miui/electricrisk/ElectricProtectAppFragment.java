/*
 * A settings screen with two checkboxes for app protection. Changes are written to
 * ElectricProtectSettings, and both states are reloaded from it on every resume.
 * onCreatePreferences must run first: it inflates the XML, finds both checkboxes by key and
 * attaches one shared change listener. That listener keeps only a weak reference to the fragment
 * and reads its private fields through the static getters.
 */
package com.miui.electricrisk;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import java.lang.ref.WeakReference;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class ElectricProtectAppFragment extends PreferenceFragment {
    private ProtectAppChangeListener changeListener;
    private CheckBoxPreference riskOnePreference;
    private CheckBoxPreference riskTwoPreference;

    private static class ProtectAppChangeListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * A weak reference, so the listener does not keep a closed fragment alive.
         */
        private final WeakReference<ElectricProtectAppFragment> fragmentRef;

        private ProtectAppChangeListener(ElectricProtectAppFragment electricProtectAppFragment) {
            this.fragmentRef = new WeakReference<>(electricProtectAppFragment);
        }

        @Override // androidx.preference.Preference.OnPreferenceChangeListener
        public boolean onPreferenceChange(Preference preference, Object obj) {
            ElectricProtectAppFragment electricProtectAppFragment = this.fragmentRef.get();
            // Changes are saved only while the fragment still has a live activity; otherwise the
            // new value is not stored.
            if (electricProtectAppFragment != null && electricProtectAppFragment.getActivity() != null && !electricProtectAppFragment.getActivity().isFinishing() && !electricProtectAppFragment.getActivity().isDestroyed()) {
                boolean checked = ((Boolean) obj).booleanValue();
                // Identity comparison picks the setting: risk one maps to the enable status, and
                // risk two maps to the money status.
                if (preference == ElectricProtectAppFragment.getRiskOnePreference(electricProtectAppFragment)) {
                    ElectricProtectSettings.setProtectAppEnableStatus(checked);
                } else if (preference == ElectricProtectAppFragment.getRiskTwoPreference(electricProtectAppFragment)) {
                    ElectricProtectSettings.setProtectAppMoneyStatus(checked);
                }
            }
            // Always true, so the checkbox takes the new value even when nothing was saved.
            return true;
        }

        @Override // androidx.preference.Preference.OnPreferenceClickListener
        public boolean onPreferenceClick(Preference preference) {
            // Consumes the click with no other action.
            return true;
        }
    }

    /**
     * Static accessors let the nested listener read the private checkbox fields.
     */
    static CheckBoxPreference getRiskOnePreference(ElectricProtectAppFragment electricProtectAppFragment) {
        return electricProtectAppFragment.riskOnePreference;
    }

    static CheckBoxPreference getRiskTwoPreference(ElectricProtectAppFragment electricProtectAppFragment) {
        return electricProtectAppFragment.riskTwoPreference;
    }

    public static ElectricProtectAppFragment createInstance() {
        return new ElectricProtectAppFragment();
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.electric_protect_app_cb_preference, str);
        this.changeListener = new ProtectAppChangeListener(this);
        this.riskOnePreference = (CheckBoxPreference) findPreference("key_protect_app_risk_one");
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("key_protect_app_risk_two");
        this.riskTwoPreference = checkBoxPreference;
        // Both keys must exist in the XML resource, because the returned checkboxes are used
        // without null checks.
        checkBoxPreference.setOnPreferenceChangeListener(this.changeListener);
        this.riskOnePreference.setOnPreferenceChangeListener(this.changeListener);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Refreshes both boxes on each resume, so changes stored elsewhere show up.
        this.riskOnePreference.setChecked(ElectricProtectSettings.getIfProtectAppEnable());
        this.riskTwoPreference.setChecked(ElectricProtectSettings.getIfProtectEnableMoney());
    }
}
