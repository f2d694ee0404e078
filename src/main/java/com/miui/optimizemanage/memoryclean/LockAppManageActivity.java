/*
 * Shows installed apps in two card groups, locked and unlocked, and lets the user flip each app's
 * lock state. Each onResume starts a background LoadAppsTask on the shared optimize executor, and
 * its result is split by SelectedApp.checked in groupByLockState and handed to LockedAppAdapter. A
 * row click reaches toggleLock, which writes the new state through DeviceWindowUtils, updates the
 * app object in place, refreshes that row with a click payload and then tells each registered
 * DataListener. The listener list is static, so it is shared by all instances of the screen.
 */
package com.miui.optimizemanage.memoryclean;

import app.applist.model.AppListLoader;
import app.applist.model.CleanableAppsQuery;
import app.applist.model.SelectedApp;

import optimize.MemoryOptimizeUtils;
import optimize.SpacingItemDecoration;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class LockAppManageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LockedAppAdapter adapter;
    /**
     * Reused between loads: groupByLockState clears and refills it, then passes it to the adapter,
     * which copies the entries into its own flat list.
     */
    private List<LockedAppAdapter.AppGroup> groups = new ArrayList<LockedAppAdapter.AppGroup>();
    /**
     * Static, so registrations are shared by every instance of this activity and stay until
     * removeListener is called.
     */
    private static List<DataListener> listeners = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * The load currently running, if any; loadLockedApps cancels it before starting another.
     */
    private LoadAppsTask loadTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        setContentView(R.layout.locked_app_manage);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LockedAppAdapter lockedAppAdapter = new LockedAppAdapter(this);
        this.adapter = lockedAppAdapter;
        this.recyclerView.setAdapter(lockedAppAdapter);
        this.recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        // Row clicks come back here with the adapter position and the app, and toggleLock handles
        // the lock change.
        this.adapter.setOnItemClickListener(new LockedAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, SelectedApp selectedApp) {
                LockAppManageActivity.this.toggleLock(i, selectedApp);
            }
        });
        this.progressBar = (ProgressBar) findViewById(R.id.optimize_progress_bar);
        // On the first call, index 0 holds the BaseCardItemDecoration decoration, so nothing is removed and the
        // spacing decoration is inserted ahead of it.
        updateItemDecoration();
        adapterNevgation();
    }

    // In floating or tablet split layouts, replace the leading spacing decoration with a fresh one.
    private void updateItemDecoration() {
        if (this.isFloatingTheme || isTabletSpitModel()) {
            if (this.recyclerView.getItemDecorationCount() > 0) {
                if (this.recyclerView.getItemDecorationAt(0) instanceof SpacingItemDecoration) {
                    this.recyclerView.removeItemDecorationAt(0);
                }
            }
            // Inserted at index 0 so the check above finds and replaces it on the next
            // configuration change, instead of stacking a second spacing decoration.
            this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.tablet_item_spacing)), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateItemDecoration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the groups from fresh data each time the screen comes back to the foreground; a
        // toggle made here only moves an app to the other group at this point.
        loadLockedApps();
    }

    // Pads the list bottom by the inset height plus the navigation spacing.
    private void adapterNevgation() {
        // Floating windows get no navigation-bar padding.
        if (this.isFloatingTheme) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(this.recyclerView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                int i = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                int dimensionPixelSize = LockAppManageActivity.this.getResources().getDimensionPixelSize(R.dimen.current_new_bottom_navigation);
                // Keeps the other paddings and sets the bottom to the navigation inset plus the
                // spacing; e.g. a 48 px bar and a 16 px spacing give 64 px, so the last card can
                // scroll clear of the bar. The insets are returned unconsumed.
                LockAppManageActivity.this.recyclerView.setPadding(LockAppManageActivity.this.recyclerView.getPaddingLeft(), LockAppManageActivity.this.recyclerView.getPaddingTop(), LockAppManageActivity.this.recyclerView.getPaddingRight(), dimensionPixelSize + i);
                return windowInsetsCompat;
            }
        });
    }

    public static void addListener(DataListener dataListener) {
        // contains uses equals, so adding the same listener twice keeps one entry and it is told
        // once per change.
        if (!listeners.contains(dataListener)) {
            listeners.add(dataListener);
        }
    }

    public static void removeListener(DataListener dataListener) {
        listeners.remove(dataListener);
    }

    private void notifyListeners() {
        // Called once per toggle, after the app object already holds its new state, so listeners
        // read the updated value.
        for (DataListener dataListener : listeners) {
            dataListener.onDataChanged();
        }
    }

    public interface DataListener {
        void onDataChanged();
    }

    private void loadLockedApps() {
        LoadAppsTask loadAppsTask = this.loadTask;
        if (loadAppsTask != null) {
            // cancel(true) may interrupt the running query, and a cancelled AsyncTask never
            // reaches onPostExecute, so an older load cannot overwrite the newer one's result.
            loadAppsTask.cancel(true);
            this.loadTask = null;
        }
        LoadAppsTask loadAppsTask2 = new LoadAppsTask(this);
        this.loadTask = loadAppsTask2;
        // Runs the query off the UI thread on the executor from MemoryOptimizeUtils.
        loadAppsTask2.executeOnExecutor(MemoryOptimizeUtils.getExecutor(), new Void[0]);
    }

    // Splits the apps into a locked group (type 1) and an unlocked group (type 2); empty groups are left out.
    public void groupByLockState(List<SelectedApp> list) {
        LockedAppAdapter.AppGroup appGroup;
        // Clearing first keeps repeated loads from piling up duplicate groups.
        this.groups.clear();
        LockedAppAdapter.AppGroup appGroup2 = new LockedAppAdapter.AppGroup();
        appGroup2.type = 1;
        appGroup2.apps = new ArrayList();
        LockedAppAdapter.AppGroup appGroup3 = new LockedAppAdapter.AppGroup();
        appGroup3.type = 2;
        appGroup3.apps = new ArrayList();
        for (SelectedApp selectedApp : list) {
            if (selectedApp.checked) {
                appGroup = appGroup2;
            } else {
                appGroup = appGroup3;
            }
            appGroup.apps.add(selectedApp);
        }
        // Example: three apps with checked true, false, true give [type 1: first, third] and [type
        // 2: second]; with none checked, only the type 2 group is added.
        if (!appGroup2.apps.isEmpty()) {
            this.groups.add(appGroup2);
        }
        if (!appGroup3.apps.isEmpty()) {
            this.groups.add(appGroup3);
        }
        // setItems only rebuilds the adapter's list; deliverResult follows this call with
        // notifyDataSetChanged.
        this.adapter.setItems(this.groups);
    }

    private void toggleLock(int i, SelectedApp selectedApp) {
        // Writes the new state for the app's user first, then mirrors it on the same SelectedApp
        // object the adapter's list holds, so the payload rebind below reads the new value.
        boolean z = !selectedApp.checked;
        DeviceWindowUtils.setAppLocked(selectedApp.packageName, UserHandle.getUserId(selectedApp.uid), z);
        selectedApp.checked = z;
        // The payload makes the adapter update only the switch instead of rebinding label, icon
        // and listeners.
        this.adapter.notifyItemChanged(i, "payload_type_click");
        notifyListeners();
    }

    /**
     * Static and holding only a weak reference, so a pending load does not keep the activity
     * alive; each UI callback first checks that the activity is still reachable.
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, List<SelectedApp>> {
        private final WeakReference<LockAppManageActivity> activityRef;

        public LoadAppsTask(LockAppManageActivity lockAppManageActivity) {
            this.activityRef = new WeakReference<>(lockAppManageActivity);
        }

        protected List<SelectedApp> loadApps(Void... voidArr) {
            // Returns early if cancelled before the background work got going.
            if (isCancelled()) {
                return null;
            }
            try {
                return CleanableAppsQuery.queryInstalledApps(Application.getInstance(), AppListLoader.loadAllApps());
            } catch (Exception e) {
                Log.e("LockAppManageActivity", "Error loading locked apps", e);
                return null;
            }
        }

        @Override
        protected List<SelectedApp> doInBackground(Void... voidArr) {
            return loadApps(voidArr);
        }

        @Override
        protected void onPreExecute() {
            LockAppManageActivity lockAppManageActivity = this.activityRef.get();
            if (lockAppManageActivity != null) {
                lockAppManageActivity.setProgressVisible(true);
            }
        }

        protected void deliverResult(List<SelectedApp> list) {
            LockAppManageActivity lockAppManageActivity = this.activityRef.get();
            if (lockAppManageActivity == null) {
                return;
            }
            // The spinner is hidden whatever the outcome; a null or empty list leaves the groups
            // already shown in place.
            lockAppManageActivity.setProgressVisible(false);
            if (list != null && !list.isEmpty()) {
                lockAppManageActivity.groupByLockState(list);
                lockAppManageActivity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(List<SelectedApp> list) {
            deliverResult(list);
        }
    }

    private void setProgressVisible(boolean z) {
        if (z) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
