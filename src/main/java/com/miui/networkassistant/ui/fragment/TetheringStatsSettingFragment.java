/*
 * Lists the month's mobile bytes counted under NetworkStats.Bucket.UID_TETHERING for each modem
 * slot that has a readable subscriber id. All slots are queried on a background thread through
 * TrafficSortedFragment's static helpers. The rows are then added on the UI thread.
 */
package com.miui.networkassistant.ui.fragment;

import android.app.usage.NetworkStats;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import app.power.BackgroundExecutor;

/**
 * Mobile data shared through tethering (hotspot, USB, Bluetooth) this month, per SIM.
 */
public class TetheringStatsSettingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        ((TextView) view.findViewById(R.id.na_sorted_title)).setText(R.string.na_tethering_title);
        LinearLayout list = view.findViewById(R.id.na_sorted_list);
        Context context = view.getContext().getApplicationContext();
        BackgroundExecutor.execute(() -> {
            int count = context.getSystemService(TelephonyManager.class).getActiveModemCount();
            // One entry per slot. -1 marks a slot with no subscriber id, which gets no row, while
            // a SIM with no tethering reads 0 and still shows a row.
            long[] shared = new long[count];
            for (int slot = 0; slot < count; slot++) {
                String subscriberId = TrafficSortedFragment.getSubscriberId(context, slot);
                shared[slot] = subscriberId == null ? -1 : TrafficSortedFragment.queryUidUsage(context, subscriberId).get(NetworkStats.Bucket.UID_TETHERING, 0L);
            }
            // With no activity the fragment is detached, and the results are dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    for (int slot = 0; slot < shared.length; slot++) {
                        // isAdded is checked for each row because requireContext and getString
                        // throw once the fragment is detached. Slots are shown 1-based, so slot 0
                        // is labelled 1.
                        if (shared[slot] >= 0 && isAdded()) {
                            TextView item = new TextView(requireContext());
                            item.setPadding(0, 24, 0, 24);
                            item.setText(getString(R.string.na_tethering_sim, slot + 1, FormatBytesUtil.formatBytes(requireContext(), shared[slot], 2)));
                            list.addView(item);
                        }
                    }
                });
            }
        });
        return view;
    }
}
