/*
 * Uses the presence of the package name in the slot's ignore set as the switch state. Each flip
 * reads the set, adds or removes the name, and saves the whole set back through the same slot's
 * SimUserInfo.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.securitycenter.R;

import java.util.Set;

/** Apps whose mobile data is left out of this SIM's usage count: a switch per app, on when left out. */
public class DataUsageIgnoreAppListFragment extends AppSwitchListFragment {
    @Override
    protected int getTitle() {
        return R.string.na_ignore_apps;
    }

    @Override
    protected boolean accept(ApplicationInfo info) {
        return true;
    }

    @Override
    protected boolean isOn(Context context, ApplicationInfo info) {
        return SimUserInfo.getInstance(context, mSlotNum).getDataUsageIgnore().contains(info.packageName);
    }

    @Override
    protected void setOn(ApplicationInfo info, boolean on) {
        SimUserInfo simUserInfo = SimUserInfo.getInstance(requireContext(), mSlotNum);
        Set<String> packages = simUserInfo.getDataUsageIgnore();
        if (on) {
            // Adding a name already present, or removing one that is absent, leaves the set
            // unchanged before the save.
            packages.add(info.packageName);
        } else {
            packages.remove(info.packageName);
        }
        simUserInfo.saveDataUsageIgnore(packages);
    }
}
