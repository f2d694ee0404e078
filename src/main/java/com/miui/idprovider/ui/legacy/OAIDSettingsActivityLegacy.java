/*
 * The activity only sets the title and, on a first creation, places an OAIDSettings fragment in
 * the content view. The fragment builds the screen from XML, shows the current OAID as a summary
 * and handles two items. The reset item opens a confirmation dialog whose OK button goes to
 * OAIDSettingsClickListener, which is given the fragment. onDialogButtonClick resets the device id
 * and reads the identifier again into the summary. The apps item opens the per-app list by class
 * name.
 */
package com.miui.idprovider.ui.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;

import identity.DeviceIdProvider;
import melveNo.OaidProvider;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

import permission.ui.OAIDSettingsClickListener;

import com.miui.securitycenter.R;

/**
 * The OAID screen for devices without the per-app OAID page: shows the current identifier, resets
 * it after a confirmation, and opens the per-app list.
 */
public class OAIDSettingsActivityLegacy extends BaseActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setTitle(R.string.security_compact_target_label_2);
        // After a restore the fragment manager has already brought back the fragment, so replacing
        // it again would discard the restored one.
        if (icicle == null) {
            this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new OAIDSettings())
                    .commit();
        }
    }

    public static class OAIDSettings extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        /**
         * Set in onCreatePreferences and used later by the dialog, the reset and the intent; it is
         * null before that call.
         */
        private Context context;
        /**
         * Kept so the summary can be refreshed after a reset without looking the item up again.
         */
        private Preference exhibitPreference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            this.setPreferencesFromResource(R.xml.oaid_settings_legacy, rootKey);
            this.context = this.getContext();
            this.exhibitPreference = this.findPreference("key_oaid_exhibit");
            // The summary shows the identifier as it was when the screen was built.
            this.exhibitPreference.setSummary(OaidProvider.getOaid(context));
            this.findPreference("key_oaid_reset").setOnPreferenceClickListener(this);
            // Only the reset and apps items get this listener, so onPreferenceClick sees only
            // these two keys.
            this.findPreference("key_oaid_apps").setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Any key other than reset is taken to be the apps item.
            if ("key_oaid_reset".equals(preference.getKey())) {
                new AlertDialog.Builder(context).setTitle(R.string.oaid_settings_reset_title)
                        .setMessage(R.string.oaid_settings_reset_message)
                        .setPositiveButton(android.R.string.ok, new OAIDSettingsClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).show();
            } else {
                // Named rather than referenced, so this screen builds without the per-app list.
                this.startActivity(new Intent().setClassName(context, "com.miui.idprovider.ui.legacy.OAIDAppsActivity"));
            }
            // Returning true marks the click as handled for both items.
            return true;
        }

        /**
         * The dialog and button arguments are not used. Resetting first and then reading means the
         * summary shows the new identifier; reading first would show the old one.
         */
        public void onDialogButtonClick(DialogInterface dialog, int which) {
            DeviceIdProvider.resetDeviceId(context);
            this.exhibitPreference.setSummary(OaidProvider.getOaid(context));
        }
    }
}
