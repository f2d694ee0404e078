/*
 * Supplies AppSwitchListFragment with a filter and a switch state. Only apps with FLAG_SYSTEM are
 * accepted, and a switch reads checked when the app has no mobile restriction on mSlotNum.
 * Toggling opens FirewallUtils' mobile firewall dialog, passing the inverted switch value as the
 * restrict flag.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.miui.networkassistant.utils.FirewallUtils;
import com.miui.securitycenter.R;

import miui.provider.ExtraNetwork;

/** System apps' mobile data on this SIM: a switch per app, on while the app may use it. */
public class SystemAppFirewallFragment extends AppSwitchListFragment {
    @Override
    protected int getTitle() {
        return R.string.na_system_app_firewall;
    }

    @Override
    protected boolean accept(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    protected boolean isOn(Context context, ApplicationInfo info) {
        return !ExtraNetwork.isMobileRestrict(context, info.packageName, mSlotNum);
    }

    @Override
    protected void setOn(ApplicationInfo info, boolean on) {
        FirewallUtils.showMobileFirewallDialog(requireActivity(), info.packageName, !on, mSlotNum);
    }
}
