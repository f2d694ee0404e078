/*
 * The fragment builds its list in code. A header holds the global lock switch and a settings link,
 * and below it sits one row per launchable app. onCreateView sets up the views and calls loadApps,
 * which queries the package manager on a background thread. loadApps then posts the sorted result
 * back to the list's UI thread, where it replaces the shared apps list and notifies the adapter.
 * Each row reads and writes that app's access-control flag in SecurityManager for the user owning
 * the app's uid.
 */
package com.miui.applicationlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AccountCallback;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import miui.security.SecurityManager;

/**
 * The app lock's list: the lock's own switch, its settings, and a switch for each launchable app
 * that puts it behind the lock.
 */
public class AppLockManageFragment extends Fragment {
    /** Apps the first-use guide offers to lock, in the order it shows them. */
    public static final ArrayList<String> RECOMMEND_PACKAGES = new ArrayList<>(Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq", "com.whatsapp", "org.telegram.messenger", "com.facebook.katana",
            "com.instagram.android", "com.android.mms", "com.google.android.apps.messaging", "com.android.contacts",
            "com.miui.gallery", "com.google.android.apps.photos", "com.android.fileexplorer", "com.miui.notes",
            "com.android.email", "com.google.android.gm", "com.eg.android.AlipayGphone"));
    /** Apps that may show over the lock screen, so the lock asks again there only with a secure keyguard. */
    public static final ArrayList<String> SHOW_WHEN_LOCKED_PACKAGES = new ArrayList<>(Arrays.asList(
            "com.android.camera", "com.android.camera2", "com.android.dialer", "com.android.incallui"));

    /**
     * Only changed on the UI thread, inside the post from loadApps, so the adapter never sees it
     * half-filled.
     */
    private final List<ResolveInfo> apps = new ArrayList<>();
    private SecurityManager securityManager;
    private AppsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // This may be null. Then every row shows off and its toggle changes nothing.
        securityManager = (SecurityManager) context.getSystemService("security");
        AccountCallback lockHelper = AccountCallback.getInstance(context);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        Switch lockSwitch = new Switch(context);
        lockSwitch.setText(R.string.app_lock_manage_switch);
        lockSwitch.setChecked(lockHelper.isLockEnabled());
        // Each flip is written straight to the lock helper; there is no confirm step.
        lockSwitch.setOnCheckedChangeListener((button, checked) -> lockHelper.setLockEnabled(checked));
        header.addView(lockSwitch);
        TextView settings = new TextView(context);
        settings.setText(R.string.app_lock_manage_settings);
        settings.setPadding(0, 24, 0, 24);
        settings.setOnClickListener(v -> startActivity(new Intent(context, SettingLockActivity.class)));
        header.addView(settings);

        ListView listView = new ListView(context);
        listView.setId(R.id.app_lock_list);
        // Passing false makes the header unselectable. The ListView still sees the header at
        // position 0, but the adapter's positions start at 0 with the first app.
        listView.addHeaderView(header, null, false);
        adapter = new AppsAdapter();
        listView.setAdapter(adapter);
        // The background thread is given the application context rather than the fragment's.
        loadApps(context.getApplicationContext(), listView);
        return listView;
    }

    /**
     * Finds the launcher activities, drops this app's own package and any package already kept,
     * sorts by label and publishes the list through the view's queue.
     */
    private void loadApps(Context context, View view) {
        new Thread(() -> {
            PackageManager pm = context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> found = new ArrayList<>();
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                // This app itself is never offered for locking.
                if (info.activityInfo == null || context.getPackageName().equals(info.activityInfo.packageName)) continue;
                // The first launcher activity of a package wins. For example, a package with two
                // launcher entries yields one row, because the lock works per package. The scan is
                // quadratic in the number of apps.
                boolean seen = false;
                for (ResolveInfo f : found) {
                    if (f.activityInfo.packageName.equals(info.activityInfo.packageName)) seen = true;
                }
                if (!seen) found.add(info);
            }
            // The sort uses the display labels, which are loaded here on the background thread
            // rather than in getView.
            Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
            // Runs on the UI thread, so clearing and refilling apps cannot race getView.
            view.post(() -> {
                apps.clear();
                apps.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled row already has the icon at child 0 and the switch at child 1. The
            // getChildAt casts below depend on that order.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, 12, 0, 12);
                ImageView icon = new ImageView(context);
                // The icon is a fixed 96 by 96 pixels, and the switch takes the rest of the row's
                // width.
                row.addView(icon, new LinearLayout.LayoutParams(96, 96));
                Switch toggle = new Switch(context);
                row.addView(toggle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            ResolveInfo info = getItem(position);
            String pkg = info.activityInfo.packageName;
            // Lock state is kept per user, so the user id comes from the app's uid rather than the
            // current user.
            int userId = UserUtils.getUserId(info.activityInfo.applicationInfo.uid);
            PackageManager pm = context.getPackageManager();
            ((ImageView) row.getChildAt(0)).setImageDrawable(info.loadIcon(pm));
            Switch toggle = (Switch) row.getChildAt(1);
            // The listener is cleared before setChecked. Otherwise a recycled row's old listener
            // would fire and write the previous app's package with the new state.
            toggle.setOnCheckedChangeListener(null);
            toggle.setText(info.loadLabel(pm));
            toggle.setChecked(securityManager != null && securityManager.getApplicationAccessControlEnabledAsUser(pkg, userId));
            // A fresh listener captures this row's package and user, so a flip only changes the
            // app shown.
            toggle.setOnCheckedChangeListener((button, checked) -> {
                if (securityManager != null) {
                    securityManager.setApplicationAccessControlEnabledForUser(pkg, checked, userId);
                }
            });
            return row;
        }
    }
}
