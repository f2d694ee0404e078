/*
 * Adds two switches kept in a private SharedPreferences file; both read as on until they are first
 * set. The public names let other code read the same file and keys.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.securitycenter.R;

/** Whether apps installed from now on may use mobile data and Wi-Fi by default. */
public class NewInstalledPreSettingFragment extends SimPreferenceFragment {
    public static final String PREFS = "na_new_installed";
    public static final String KEY_MOBILE = "allow_mobile";
    public static final String KEY_WIFI = "allow_wifi";

    @Override
    protected void addPreferences() {
        SharedPreferences prefs = requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes in the background, so a flip does not wait on disk.
        addSwitch(R.string.na_new_app_mobile, prefs.getBoolean(KEY_MOBILE, true), on -> prefs.edit().putBoolean(KEY_MOBILE, on).apply());
        addSwitch(R.string.na_new_app_wifi, prefs.getBoolean(KEY_WIFI, true), on -> prefs.edit().putBoolean(KEY_WIFI, on).apply());
    }
}
