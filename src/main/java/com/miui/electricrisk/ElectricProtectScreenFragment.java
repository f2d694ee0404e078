/*
 * A single-checkbox screen for screen-share protection. onResume loads the stored flag. A change
 * saves the flag and broadcasts the new value, delivered only to receivers that hold the given
 * permission. The listener reaches the fragment through a weak reference and acts only while its
 * activity is alive.
 */
package com.miui.electricrisk;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import java.lang.ref.WeakReference;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class ElectricProtectScreenFragment extends PreferenceFragment {
    private CheckBoxPreference screenPreference;
    private ScreenProtectChangeListener changeListener;

    public static ElectricProtectScreenFragment newInstance(){
        return new ElectricProtectScreenFragment();
    }

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.electric_protect_screen_preferences_from_resource, rootKey);
        changeListener = new ScreenProtectChangeListener(this);
        screenPreference = (CheckBoxPreference) findPreference("key_protect_screen");
        screenPreference.setOnPreferenceChangeListener(changeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so a value changed elsewhere replaces what the checkbox last
        // showed.
        screenPreference.setChecked(ElectricProtectSettings.getIfProtectScreenIsEnable());
    }

    private static class ScreenProtectChangeListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private final WeakReference fragmentRef;

        private ScreenProtectChangeListener(ElectricProtectScreenFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ElectricProtectScreenFragment fragment = (ElectricProtectScreenFragment) fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {
                if (preference == fragment.screenPreference) {
                    // The flag is saved first, then the same boolean is broadcast under an extra
                    // key equal to the action name.
                    ElectricProtectSettings.enableProtectScreen((boolean) newValue);
                    Intent intent = new Intent("com.miui.action.open_screen_share_protection");
                    intent.putExtra("open_screen_share_protection", (boolean) newValue);
                    // The permission argument limits delivery to receivers holding that
                    // permission.
                    fragment.getActivity().sendBroadcast(intent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
                }
            }
            // Returns true in every case, so the checkbox flips even when the fragment is gone and
            // nothing was saved or sent.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return true;
        }
    }
}
