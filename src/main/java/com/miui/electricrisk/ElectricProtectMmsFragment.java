/*
 * A settings screen with two checkboxes for message protection. The first is tied to the SMS risk
 * warning flag and the second to the SMS code clipboard warning flag, both in
 * ElectricProtectSettings. onResume loads both checkboxes from those flags. One shared listener
 * writes a toggle back to the matching flag, but only while the host activity is still alive.
 */
package com.miui.electricrisk;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import java.lang.ref.WeakReference;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class ElectricProtectMmsFragment extends PreferenceFragment {
    private CheckBoxPreference cardOnePreference;
    private CheckBoxPreference cardTwoPreference;
    private ProtectCardChangeListener changeListener;

    public static ElectricProtectMmsFragment newInstance(){
        return new ElectricProtectMmsFragment();
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.electric_protect_mms_preferences_from_resource, rootKey);
        changeListener = new ProtectCardChangeListener(this);
        cardOnePreference = (CheckBoxPreference) findPreference("key_protect_card_one");
        cardTwoPreference = (CheckBoxPreference) findPreference("key_protect_card_two");
        // The same listener instance serves both checkboxes and tells them apart by comparing the
        // preference reference, so each field must be assigned before a change can arrive.
        cardOnePreference.setOnPreferenceChangeListener(changeListener);
        cardTwoPreference.setOnPreferenceChangeListener(changeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkboxes are reloaded on every resume, so values changed elsewhere replace
        // whatever the checkboxes last showed.
        cardOnePreference.setChecked(ElectricProtectSettings.getSmsRiskWarnEnable());
        cardTwoPreference.setChecked(ElectricProtectSettings.getSmsCodeClipboardWarnEnable());
    }

    private static class ProtectCardChangeListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * A weak reference lets the preferences hold this listener without keeping the fragment
         * alive after it is destroyed.
         */
        private final WeakReference fragmentRef;

        private ProtectCardChangeListener(ElectricProtectMmsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ElectricProtectMmsFragment fragment = (ElectricProtectMmsFragment) fragmentRef.get();
            // The method returns true in every case, so the checkbox flips even when the fragment
            // or activity is gone and nothing is saved; the next onResume resets it from the
            // stored flags.
            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                if (preference == fragment.cardOnePreference) {
                    ElectricProtectSettings.setSmsRiskWarnEnable((boolean) newValue);
                } else if (preference == fragment.cardTwoPreference) {
                    ElectricProtectSettings.setSmsCodeClipboardWarnEnable((boolean) newValue);
                }
            }
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return true;
        }
    }
}
