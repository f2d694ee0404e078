/*
 * Contains only links. Each opens its screen in UniversalFragmentActivity with this fragment's
 * arguments, so the SIM slot carries through; the roaming link opens
 * InternationalRoamingSettingFragment.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.securitycenter.R;

/** The settings screen outside mainland China: the plan, its limit and roaming. */
public class InternationalSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addLink(R.string.na_package_setting, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), PackageSettingFragment.class, getArguments()));
        addLink(R.string.na_stop_over_limit, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), TrafficLimitSettingFragment.class, getArguments()));
        addLink(R.string.na_data_roaming, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), InternationalRoamingSettingFragment.class, getArguments()));
    }
}
