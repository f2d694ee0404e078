/*
 * Adds one switch stored as 1 or 0 in a system setting; a missing value reads as 0, which is off.
 */
package com.miui.networkassistant.ui.fragment;

import android.provider.Settings;

import com.miui.securitycenter.R;

/** Whether the lock screen shows this month's data usage. */
public class LockScreenTrafficFragment extends SimPreferenceFragment {
    private static final String KEY = "lock_screen_show_network_assistant";

    @Override
    protected void addPreferences() {
        addSwitch(R.string.na_lock_screen_traffic, Settings.System.getInt(requireContext().getContentResolver(), KEY, 0) == 1,
                on -> Settings.System.putInt(requireContext().getContentResolver(), KEY, on ? 1 : 0));
    }
}
