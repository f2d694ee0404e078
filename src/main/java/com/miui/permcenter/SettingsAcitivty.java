/*
 * Hosts a preference screen with a single checkbox that turns InstallPackageManager on or off. The
 * activity picks its title from the intent and adds the fragment only on first creation. The
 * fragment removes the checkbox when the manager is unavailable; otherwise it shows the current
 * enabled state and writes back each change.
 */
package com.miui.permcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;

import miuix.preference.PreferenceFragment;

import n6.InstallPackageManager;
import com.miui.securitycenter.R;

public class SettingsAcitivty extends BaseActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = this.getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("extra_settings_title");
            // If the title extra holds an int, the fixed security-settings title is used.
            // Otherwise a non-empty string extra becomes the title, and if neither applies the
            // default title stays.
            if (intent.getIntExtra("extra_settings_title", -1) != -1) {
                this.setTitle(getString(R.string.app_security_settings));
            } else if (!TextUtils.isEmpty(title)) {
                this.setTitle(title);
            }
        }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (icicle == null) {
            this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PermSettingsFragment())
                    .commit();
        }
    }

    public static class PermSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private Context context;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.setPreferencesFromResource(R.xml.app_perm_settings, rootKey);
            this.context = this.getContext();

            CheckBoxPreference installPackagePreference = (CheckBoxPreference) this.findPreference(this.getString(R.string.install_package));
            InstallPackageManager packageManager = InstallPackageManager.getInstance(context);
            // When the manager is unavailable the checkbox is removed, so no change listener is
            // ever attached to it.
            if (InstallPackageManager.isAvailable()) {
                installPackagePreference.setChecked(packageManager.isEnabled());
                installPackagePreference.setOnPreferenceChangeListener(this);
            } else {
                this.getPreferenceScreen().removePreference(installPackagePreference);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The only preference with this listener is a checkbox, whose new value arrives as a
            // Boolean.
            boolean isChecked = (boolean) newValue;
            if (TextUtils.equals(preference.getKey(), getString(R.string.install_package))) {
                InstallPackageManager.getInstance(context).setEnabled(isChecked);
                // Returning true lets the checkbox keep its new value, while false would leave it
                // unchanged.
                return true;
            }
            return false;
        }
    }
}
