/*
 * Lists the mobile data used this month on one SIM slot by each system uid, meaning those below
 * Process.FIRST_APPLICATION_UID. The per-uid totals come from TrafficSortedFragment.queryUidUsage
 * on a background thread. The rows are then built in a runnable posted to the list. The empty view
 * is decided only after that loop, so it shows exactly when no system uid had usage.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import app.power.BackgroundExecutor;

/** Mobile data this month of the system's own services (uids below the first app uid), per uid. */
public class ShowMiServiceAppDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int slot = getArguments() == null ? 0 : getArguments().getInt("sim_slot_num_tag", 0);
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        ((TextView) view.findViewById(R.id.na_sorted_title)).setText(R.string.na_mi_service_apps);
        LinearLayout list = view.findViewById(R.id.na_sorted_list);
        Context context = view.getContext().getApplicationContext();
        BackgroundExecutor.execute(() -> {
            SparseArray<Long> used = TrafficSortedFragment.queryUidUsage(context, TrafficSortedFragment.getSubscriberId(context, slot));
            list.post(() -> {
                for (int i = 0; i < used.size(); i++) {
                    int uid = used.keyAt(i);
                    // Negative uids and all app uids are skipped, so only 0 to
                    // FIRST_APPLICATION_UID - 1 are listed, in the SparseArray's ascending key
                    // order.
                    if (uid >= 0 && uid < Process.FIRST_APPLICATION_UID) {
                        String name = context.getPackageManager().getNameForUid(uid);
                        TextView row = new TextView(context);
                        row.setPadding(0, 24, 0, 24);
                        // A uid the package manager cannot name is shown by its number, for
                        // example "1000" in place of a missing name.
                        row.setText(context.getString(R.string.na_app_detail, name == null ? String.valueOf(uid) : name,
                                FormatBytesUtil.formatBytes(context, used.valueAt(i), 2)));
                        list.addView(row);
                    }
                }
                // Runs after every row is added, so the empty view reflects the final child count
                // rather than the query size.
                view.findViewById(R.id.na_sorted_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            });
        });
        return view;
    }
}
