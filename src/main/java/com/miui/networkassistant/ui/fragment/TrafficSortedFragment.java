/*
 * Lists apps by this month's mobile data on one SIM slot. onCreateView reads the slot, then a
 * background task resolves the subscriber id and sums rx + tx per uid with queryUidUsage. The task
 * drops zero totals and sorts the rest in descending order. showRows then builds one tappable row
 * per uid on the UI thread. getMonthStart, getSubscriberId and queryUidUsage are static and shared
 * with the other traffic screens in this package.
 */
package com.miui.networkassistant.ui.fragment;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.power.BackgroundExecutor;

/**
 * Apps sorted by the mobile data they used this month on one SIM slot ("sim_slot_num_tag").
 * A tap on a row opens the app's detail (its data this month and its network switches).
 */
public class TrafficSortedFragment extends Fragment {
    private static final String TAG = "TrafficSortedFragment";
    /**
     * Set in onCreateView; handleViewClick passes it on so the detail screen queries the same SIM.
     */
    private int mSlotNum;
    private LinearLayout mList;
    private TextView mEmpty;

    public static void handleViewClick(TrafficSortedFragment fragment, View view) {
        Object pkg = view.getTag();
        // Only a String tag opens the detail; tethering rows and uids without a package carry a
        // null tag, so tapping them does nothing.
        if (pkg instanceof String) {
            Bundle args = new Bundle();
            args.putString("package_name", (String) pkg);
            args.putInt("sim_slot_num_tag", fragment.mSlotNum);
            // The detail screen gets the package and the slot under the same keys
            // ShowAppDetailFragment reads.
            fragment.startActivity(UniversalFragmentActivity.getIntent(fragment.requireContext(), ShowAppDetailFragment.class, args));
        }
    }

    /** First moment of the current month. */
    public static long getMonthStart() {
        // Uses the default time zone and calendar; the year and month stay as they are now, and
        // the day and time move to day 1 at 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Subscriber id of the SIM in the slot, or null when the slot is empty or unreadable. */
    public static String getSubscriberId(Context context, int slot) {
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        try {
            return context.getSystemService(TelephonyManager.class).createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            Log.w(TAG, "getSubscriberId", e);
            return null;
        }
    }

    /** Bytes (rx + tx) each uid used on mobile data for the subscriber since the start of the month. */
    public static SparseArray<Long> queryUidUsage(Context context, String subscriberId) {
        SparseArray<Long> usage = new SparseArray<>();
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        // The range runs from getMonthStart to now, and try-with-resources closes the NetworkStats
        // even when reading fails.
        try (NetworkStats stats = context.getSystemService(NetworkStatsManager.class).querySummary(ConnectivityManager.TYPE_MOBILE, subscriberId, getMonthStart(), System.currentTimeMillis())) {
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // A uid can appear in several buckets, so bytes are added to its running total:
                // buckets of 100 and 50 bytes for one uid give 150.
                usage.put(bucket.getUid(), usage.get(bucket.getUid(), 0L) + bucket.getRxBytes() + bucket.getTxBytes());
            }
        } catch (Exception e) {
            // Any failure is logged, and the totals gathered so far are returned, possibly none.
            Log.w(TAG, "queryUidUsage", e);
        }
        return usage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        Bundle args = getArguments();
        mSlotNum = args == null ? 0 : args.getInt("sim_slot_num_tag", 0);
        ((TextView) view.findViewById(R.id.na_sorted_title)).setText(getString(R.string.na_sorted_title, mSlotNum + 1));
        mList = view.findViewById(R.id.na_sorted_list);
        mEmpty = view.findViewById(R.id.na_sorted_empty);
        Context context = view.getContext().getApplicationContext();
        BackgroundExecutor.execute(() -> {
            String subscriberId = getSubscriberId(context, mSlotNum);
            // Only an empty slot shows nothing; a SIM whose id cannot be read is queried with null,
            // as the main screen's total for it is.
            SparseArray<Long> usage = subscriberId == null && context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(mSlotNum) == null ? new SparseArray<Long>() : queryUidUsage(context, subscriberId);
            List<long[]> rows = new ArrayList<>();
            for (int i = 0; i < usage.size(); i++) {
                // Zero-byte uids are dropped, and each kept row is {uid, bytes}.
                if (usage.valueAt(i) > 0) {
                    rows.add(new long[]{usage.keyAt(i), usage.valueAt(i)});
                }
            }
            // Sorted by bytes, largest first: rows of 300 and 900 bytes come out 900 first.
            rows.sort((a, b) -> Long.compare(b[1], a[1]));
            // A detached fragment has no activity, and then the rows are never shown.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showRows(rows));
            }
        });
        return view;
    }

    private void showRows(List<long[]> rows) {
        // The fragment may have been detached between the background task and this call; then
        // nothing is drawn.
        if (!isAdded()) {
            return;
        }
        Context context = requireContext();
        PackageManager pm = context.getPackageManager();
        // Old rows are cleared first, so a repeated call replaces the list instead of appending to
        // it.
        mList.removeAllViews();
        mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        for (long[] row : rows) {
            String[] packages = pm.getPackagesForUid((int) row[0]);
            // For a uid shared by several packages, the first package names the row and receives
            // the tap.
            String pkg = packages == null || packages.length == 0 ? null : packages[0];
            // The label falls back in order: the tethering string for UID_TETHERING, then the app
            // label, then the package name, then the bare uid number.
            CharSequence label = String.valueOf(row[0]);
            if (row[0] == NetworkStats.Bucket.UID_TETHERING) {
                label = context.getString(R.string.na_tethering);
            } else if (pkg != null) {
                try {
                    label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    label = pkg;
                }
            }
            TextView item = new TextView(context);
            item.setPadding(0, 24, 0, 24);
            item.setText(label + "  " + FormatBytesUtil.formatBytes(context, row[1], 2));
            item.setTag(pkg);
            item.setOnClickListener(new TrafficSortedClickListener(this));
            mList.addView(item);
        }
    }
}
