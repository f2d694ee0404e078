/*
 * Settings screen with a single invisible-mode checkbox backed by PermissionFeatureFlags. The
 * activity attaches FlaresSettingsFragment. The fragment loads the preference XML in onCreate,
 * wires the checkbox and possibly disables it in onViewCreated, and rereads it in onResume. A
 * change stores the flag and broadcasts a status-bar sync but does not start InvisibleModeService.
 */
package com.miui.permcenter.settings;

import com.miui.permcenter.PermissionFeatureFlags;

import app.common.DeviceFeatureUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miui.os.Build;

import miuix.preference.PreferenceFragment;

public class FlaresSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miuix_appcompat_preference_list_layout_material);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, new FlaresSettingsFragment()).commit();
        }
    }

    public static class FlaresSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private CheckBoxPreference invisibleModePref;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.invisible_mode_preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            // onViewCreated has already set the field by this point. Rereading on each resume
            // picks up changes made elsewhere.
            this.invisibleModePref.setChecked(PermissionFeatureFlags.InvisibleMode.isEnabled(getContext()));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            this.invisibleModePref = (CheckBoxPreference) findPreference("invisible_mode");
            this.invisibleModePref.setTitle(R.string.app_header_invisible_mode);
            this.invisibleModePref.setSummary(R.string.app_header_invisible_mode_summary);
            this.invisibleModePref.setOnPreferenceChangeListener(this);
            // On unsupported devices and international builds the checkbox stays visible but
            // cannot be toggled.
            if (DeviceFeatureUtils.isUnsupportedDevice() || Build.IS_INTERNATIONAL_BUILD) {
                this.invisibleModePref.setEnabled(false);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean enable = ((Boolean) newValue).booleanValue();
            PermissionFeatureFlags.InvisibleMode.setEnabled(getContext(), enable);
            Intent intent = new Intent("com.miui.action.sync_status_bar");
            getContext().sendBroadcast(intent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
            // Returning true lets the checkbox take the new value.
            return true;
        }
    }
}
