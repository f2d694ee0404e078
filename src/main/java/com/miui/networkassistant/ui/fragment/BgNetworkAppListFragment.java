/*
 * Shows background mobile data per app as one bit of the platform's uid policy. A switch is on
 * when the reject-metered-background bit is clear, and flipping it adds or removes only that bit,
 * so the uid's other policy bits stay as they were.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.NetworkPolicyManager;

import com.miui.securitycenter.R;

/** Background mobile data per app (BG_NETWORK_CONTROL), kept as the platform's uid policy. */
public class BgNetworkAppListFragment extends AppSwitchListFragment {
    @Override
    protected int getTitle() {
        return R.string.na_bg_network;
    }

    @Override
    protected boolean accept(ApplicationInfo info) {
        return true;
    }

    @Override
    protected boolean isOn(Context context, ApplicationInfo info) {
        NetworkPolicyManager manager = context.getSystemService(NetworkPolicyManager.class);
        // Without the policy service every app shows as on. Otherwise, a uid whose policy holds
        // only the reject bit shows off, and a uid with policy 0 shows on.
        return manager == null || (manager.getUidPolicy(info.uid) & NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND) == 0;
    }

    @Override
    protected void setOn(ApplicationInfo info, boolean on) {
        NetworkPolicyManager manager = requireContext().getSystemService(NetworkPolicyManager.class);
        // Without the service the flip is not stored, so the next visit shows the old state.
        if (manager == null) {
            return;
        }
        if (on) {
            manager.removeUidPolicy(info.uid, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
        } else {
            manager.addUidPolicy(info.uid, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
        }
    }
}
