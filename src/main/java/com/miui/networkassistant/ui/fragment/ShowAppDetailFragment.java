/*
 * Shows one package's mobile data this month on one SIM slot, with switches for its mobile and
 * Wi-Fi access. The package name is resolved to its ApplicationInfo first; if that fails, only the
 * empty view is shown and no rows are added. Otherwise the label becomes the title, and the usage
 * line, the mobile switch and the Wi-Fi switch are added in that order. The usage line is filled
 * later by a background query. Both switches are inverted: checked means not restricted, and the
 * listener passes !on back as the restrict flag. The mobile change goes through FirewallUtils'
 * dialog, while the Wi-Fi change is written straight away.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.utils.FirewallUtils;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import app.power.BackgroundExecutor;
import miui.provider.ExtraNetwork;

/**
 * One app's mobile data this month on a SIM (NETWORKASSISTANT_APP_DETAIL, "package_name"), with
 * its mobile-data and Wi-Fi switches.
 */
public class ShowAppDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty bundle, which gives slot 0 and a null package
        // name.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int slot = args.getInt("sim_slot_num_tag", 0);
        String packageName = args.getString("package_name");
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        TextView title = view.findViewById(R.id.na_sorted_title);
        LinearLayout list = view.findViewById(R.id.na_sorted_list);
        Context context = view.getContext().getApplicationContext();
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            view.findViewById(R.id.na_sorted_empty).setVisibility(View.VISIBLE);
            return view;
        }
        CharSequence label = info.loadLabel(context.getPackageManager());
        title.setText(label);
        Switch mobile = new Switch(requireContext());
        mobile.setText(R.string.na_new_app_mobile);
        mobile.setChecked(!ExtraNetwork.isMobileRestrict(context, packageName, slot));
        mobile.setOnCheckedChangeListener((b, on) -> FirewallUtils.showMobileFirewallDialog(requireActivity(), packageName, !on, slot));
        Switch wifi = new Switch(requireContext());
        wifi.setText(R.string.na_new_app_wifi);
        wifi.setChecked(!ExtraNetwork.isWifiRestrict(context, packageName));
        wifi.setOnCheckedChangeListener((b, on) -> ExtraNetwork.setWifiRestrict(context, packageName, !on));
        TextView usage = new TextView(requireContext());
        list.addView(usage);
        list.addView(mobile);
        list.addView(wifi);
        // The subscriber lookup and stats query run off the main thread, so opening the page does
        // not wait on NetworkStatsManager.
        BackgroundExecutor.execute(() -> {
            SparseArray<Long> used = TrafficSortedFragment.queryUidUsage(context, TrafficSortedFragment.getSubscriberId(context, slot));
            // A uid absent from the month's totals reads as 0 bytes, so an app with no mobile
            // traffic shows 0 rather than no line.
            long bytes = used.get(info.uid, 0L);
            // Posting to the usage view moves setText onto the UI thread; the line is blank until
            // then.
            usage.post(() -> usage.setText(context.getString(R.string.na_app_detail, label, FormatBytesUtil.formatBytes(context, bytes, 2))));
        });
        return view;
    }
}
