/*
 * Builds the preference screen from XML, binds the AI guard checkbox to its stored value and
 * writes changes back. The other four rows share one click listener, and onPreferenceClick opens
 * the activity behind each row by class name. After the screen is built, a lookup checks whether
 * the security manager app is installed. Its answer comes back through mapSupportResult, which may
 * change the shortcut row.
 */
package com.miui.securityscan.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.securityscan.SettingsPreferenceClickListener;
import app.securityscan.SettingsValueMapper;
import app.securitysupport.ScuSupportManager;

import com.miui.securitycenter.R;

import melveNo.AiGuardSettings;
import miuix.preference.PreferenceFragment;

/**
 * The security scan's settings: the scan mode, the home-screen shortcuts, the white list, privacy
 * and about.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String KEY_AI_GUARD_SCAN = "key_ai_guard_scan";
    private static final String KEY_CREATE_ICON = "key_create_icon";
    private static final String KEY_WHITE_LIST = "key_white_list";
    private static final String KEY_PRIVACY = "key_privacy";
    private static final String KEY_ABOUT = "key_about";

    /**
     * Kept from onCreatePreferences so mapSupportResult can change the row once the lookup
     * answers.
     */
    private CreateIconPreference createIconPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.security_scan_settings, rootKey);
        CheckBoxPreference aiGuardPref = findPreference(KEY_AI_GUARD_SCAN);
        // Starts from the stored setting, not from the preference's own saved value.
        aiGuardPref.setChecked(AiGuardSettings.isEnabled(getContext().getContentResolver()));
        aiGuardPref.setOnPreferenceChangeListener(this);
        createIconPref = findPreference(KEY_CREATE_ICON);
        SettingsPreferenceClickListener listener = new SettingsPreferenceClickListener(this);
        // Each of these keys must exist in the XML, since a null from findPreference would throw
        // here.
        for (String key : new String[]{KEY_CREATE_ICON, KEY_WHITE_LIST, KEY_PRIVACY, KEY_ABOUT}) {
            findPreference(key).setOnPreferenceClickListener(listener);
        }
        // Whether the separate security manager app is installed decides whose shortcuts these are.
        ScuSupportManager.queryMapped(getContext(), new SettingsValueMapper(this));
    }

    /**
     * With the security manager app installed the shortcuts are that app's, so the summary gives
     * way to the extra note.
     */
    public static Object mapSupportResult(SettingsFragment fragment, Boolean installed) {
        // Skipped when the fragment is no longer attached, since it then has no list to post to.
        if (installed && fragment.isAdded()) {
            // The row must be bound first; posting runs after the list has laid its rows out.
            fragment.getListView().post(() -> fragment.createIconPref.hideSummaryAndInflate());
        }
        return null;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AiGuardSettings.setEnabled(getContext(), (Boolean) newValue);
        // Returning true lets the checkbox take the new value.
        return true;
    }

    public boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        // Keys other than the four return false and leave the click unhandled.
        switch (preference.getKey()) {
            case KEY_CREATE_ICON:
                // Each screen is named by class name within this app's context, so no intent
                // filter is needed.
                startActivity(new Intent().setClassName(context, "com.miui.securityscan.shortcut.ShortcutActivity"));
                return true;
            case KEY_WHITE_LIST:
                startActivity(new Intent().setClassName(context, "com.miui.securityscan.ui.settings.WhiteListActivity"));
                return true;
            case KEY_PRIVACY:
                startActivity(new Intent().setClassName(context, "com.miui.securityscan.ui.settings.SettingsPrivacyActivity"));
                return true;
            case KEY_ABOUT:
                startActivity(new Intent().setClassName(context, "com.miui.securityscan.ui.settings.AboutActivity"));
                return true;
            default:
                return false;
        }
    }
}
