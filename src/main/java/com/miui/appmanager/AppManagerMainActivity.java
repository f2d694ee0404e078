/*
 * Lists this user's installed apps in a RecyclerView built in code, reloads them on every resume,
 * and turns a row tap into a dialog of three actions. The row adapter reads the apps list that
 * loadApps fills and sorts, so loadApps must run after onCreate has set up pm and the adapter. The
 * public fields, isSelectable and openMessage are read by other screens; here only openMessage
 * uses messageCount.
 */
package com.miui.appmanager;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager (action miui.intent.action.APP_MANAGER): the installed apps, by label; a tap
 * offers the app's details (ApplicationsDetailsActivity), force stop and uninstall.
 */
public class AppManagerMainActivity extends BaseActivity {
    /** The recommended apps that AppFragment shows; none without a recommendation server. */
    public List appList = new ArrayList();
    /**
     * Both the plural quantity and the number shown by openMessage.
     */
    public int messageCount;
    public AppManageUtils.RequestConfig requestConfig;
    /**
     * Backs the adapter; it is cleared and refilled in place on each load, so the adapter keeps
     * the same list object.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();
    private PackageManager pm;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pm = getPackageManager();
        RecyclerView list = new RecyclerView(this);
        // A view id lets the RecyclerView save and restore its state across recreation.
        list.setId(R.id.apps_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setPadding(32, 24, 32, 24);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ApplicationInfo info = apps.get(position);
                ((TextView) holder.itemView).setText(info.loadLabel(pm) + "\n" + info.packageName);
                // Rows are recycled, so the listener is set again on every bind to capture the app
                // at this position.
                holder.itemView.setOnClickListener(v -> showActions(info));
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        };
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up apps installed or removed while the screen was in the
        // background.
        loadApps();
    }

    /** Apps with a launcher entry or installed by the user, sorted by label. */
    private void loadApps() {
        apps.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A non-system app is always kept; a system app is kept only when it has a launcher
            // entry, so background system packages stay out.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || pm.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(info);
            }
        }
        // Labels are loaded on each comparison and compared case-insensitively, so "alpha" sorts
        // before "Beta".
        apps.sort((a, b) -> a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString()));
        adapter.notifyDataSetChanged();
    }

    private void showActions(ApplicationInfo info) {
        CharSequence[] actions = {getString(R.string.appmanager_app_info), getString(R.string.appmanager_force_stop),
                getString(R.string.appmanager_uninstall)};
        new AlertDialog.Builder(this).setTitle(info.loadLabel(pm)).setItems(actions, (dialog, which) -> {
            Uri uri = Uri.fromParts("package", info.packageName, null);
            // which is the index into actions: 0 opens details, 1 force-stops, and anything else
            // uninstalls.
            if (which == 0) {
                startActivity(new Intent(this, ApplicationsDetailsActivity.class).putExtra("package_name", info.packageName)
                        .putExtra("user_id", UserHandle.myUserId()));
            } else if (which == 1) {
                // Stops the app for the user this activity runs as, with no confirm step.
                AppManageUtils.forceStopPackage(getSystemService(ActivityManager.class), info.packageName, UserHandle.myUserId());
            } else {
                // Hands the package to the system's uninstall flow, which asks the user itself.
                startActivity(new Intent(Intent.ACTION_DELETE, uri));
            }
        }).show();
    }

    /** AppFragment lists its rows as selectable on large screens only. */
    public boolean isSelectable() {
        return com.miui.common.utils.DeviceWindowUtils.isLargeScreen(this);
    }

    /** Shows the app-update messages' count under the given title. */
    public void openMessage(String title) {
        // getQuantityString picks the plural form from messageCount and also fills the number in,
        // so counts of 1 and 5 can use different wording.
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(getResources().getQuantityString(R.plurals.appmanager_message_count, messageCount, messageCount))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
