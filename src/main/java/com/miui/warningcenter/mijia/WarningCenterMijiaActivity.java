/*
 * Hosts a preference fragment for the smart-home warning switch. The activity closes itself on
 * international builds; otherwise it adds the fragment once, on first creation. The fragment loads
 * the preference XML and sets the checkbox from MijiaUtils.isMijiaWarningOpen. Each change then
 * goes through handlePreferenceChange, which writes the switch and the account to
 * AppSettingsPrefs, where MijiaUtils reads them back.
 */
package com.miui.warningcenter.mijia;

import android.accounts.Account;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.AccountUtils;
import com.miui.securitycenter.R;

import app.settings.AppSettingsPrefs;
import miui.os.Build;
import miuix.preference.PreferenceFragment;

/**
 * Smart-home (Mijia) device warnings, opened by "miui.intent.action.WARNINGCENTER_MIJIA": a
 * picture gallery and the switch. Pushes are only accepted for the account the switch was turned
 * on with (see WarningCenterManager), so turning it on needs a signed-in Xiaomi account.
 */
public class WarningCenterMijiaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Like the disaster warnings, this screen is not offered on international builds.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment itself; replacing it again
        // would swap the restored fragment for a new one.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WarningCenterMijiaFragment()).commit();
        }
    }

    public static class WarningCenterMijiaFragment extends PreferenceFragment {

        /**
         * Turning on stores the signed-in account as the one pushes must name; with no account the
         * switch keeps its old value. Turning off only clears the switch.
         */
        public static boolean handlePreferenceChange(Preference preference, Object newValue) {
            boolean open = (Boolean) newValue;
            if (open) {
                Account account = AccountUtils.getXiaomiAccount(preference.getContext());
                if (account == null) {
                    // Returning false makes the preference framework reject the change, so the
                    // checkbox stays unchecked and nothing is written.
                    return false;
                }
                // The account is written before the switch, so once the switch reads on, the
                // account pushes must name is already stored.
                AppSettingsPrefs.putString(MijiaConstants.PREFERENCE_KEY_PREVIOUS_ACCOUNT, account.name);
            }
            // Turning off leaves the stored account as it was.
            AppSettingsPrefs.putBoolean(MijiaConstants.PREFERENCE_KEY_MIJIA_WARNING_OPEN, open);
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.warning_center_mijia_preferences, rootKey);
            CheckBoxPreference openPreference = findPreference(MijiaConstants.PREFERENCE_KEY_MIJIA_WARNING_OPEN);
            // The checked state comes from AppSettingsPrefs, the same store handlePreferenceChange
            // writes to.
            openPreference.setChecked(MijiaUtils.isMijiaWarningOpen());
            openPreference.setOnPreferenceChangeListener(WarningCenterMijiaFragment::handlePreferenceChange);
        }
    }
}
