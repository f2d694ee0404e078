/*
 * Adds two rows: a switch bound to the global DATA_ROAMING setting, where 1 is on and 0 or missing
 * is off, and a link to the roaming whitelist. The link passes this screen's arguments on, so it
 * opens for the same SIM slot.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.ContentResolver;
import android.provider.Settings;

import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.securitycenter.R;

/** Mobile data abroad: the device's data-roaming switch, and the apps still let through. */
public class InternationalRoamingSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        ContentResolver resolver = requireContext().getContentResolver();
        addSwitch(R.string.na_data_roaming, Settings.Global.getInt(resolver, Settings.Global.DATA_ROAMING, 0) == 1, on -> {
            Settings.Global.putInt(resolver, Settings.Global.DATA_ROAMING, on ? 1 : 0);
            if (on) {
                // A roaming start time is recorded only when roaming is turned on; turning it off
                // leaves the stored time as it was.
                mSimUserInfo.updateRoamingBeginTime();
            }
        });
        addLink(R.string.na_roaming_white_list, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), RoamingWhiteListFragment.class, getArguments()));
    }
}
