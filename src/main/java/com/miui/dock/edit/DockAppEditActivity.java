/*
 * Builds a screen for choosing up to 10 dock entries (app packages and quick entries) from a list
 * of available apps, and saves the choice. onCreate starts a DockAppLoader on TaskScheduler. The
 * loader reads the stored config and the freeform app list, and each result reaches the activity
 * through runOnUiThread tasks. ActivityTask is the last task posted; after it runs, appsLoaded is
 * true. appModels and dockModels back the two RecyclerView adapters. addDockItem and onAppClicked
 * move an item between them while keeping the 10-tile cap and the app adapter's editable flag
 * consistent. saveConfig writes the dock tiles from a scheduler thread. It runs on Done with no
 * cloud upload, and on every onStop with an upload if the dock changed.
 */
package com.miui.dock.edit;

import dock.edit.ui.ListUpdateTask;
import dock.edit.ui.RefreshTask;
import dock.edit.ui.PackageRemoveTask;
import dock.edit.ui.PackageInfoTask;
import dock.edit.ui.PackageChangeTask;
import dock.edit.ui.ItemActionTask;
import dock.edit.ui.DockEditorItemListener;
import dock.edit.ui.AppInfo;
import dockedit.AppGroupLoader;
import dock.edit.ui.EditActivityCallback;
import dock.edit.ui.DockDragCallback;
import dock.edit.ui.DockAlphabetIndexHelper;
import dock.edit.ui.DockEditClickListener;
import dock.edit.ui.ActivityTask;
import dock.edit.ui.ItemComparator;
import dock.edit.ui.ItemMoveListener;
import dock.edit.ui.DockEditListObserver;
import dock.edit.ui.BindAppsTask;

import app.dock.item.DockItem;
import app.dock.item.TextItem;
import app.dock.item.AppPackageItem;
import item.FooterItem;

import app.quickentry.QuickModel;
import app.quickentry.QuickInfo;

import app.predict.viewmodel.PredictListViewModel;

import dockutils.AppInfoLoader;
import dockutils.ConfigFormatUtils;
import dockutils.DockSyncHelper;
import windowstyle.WindowHelper;

import cloudsync.CloudSyncHelper;

import constants.DockSettingsStore;

import freeform.FreeformUtils;

import packages.UserPackageLookup;

import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;

import app.device2.NetworkStateUtils;

import flags.DebugFlags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.AppIconUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 10-tile limit is a literal in initAppAdapter, addDockItem, onAppClicked, onAllAppsLoaded and
 * the count label in initView, so changing it means changing all five.
 */
public class DockAppEditActivity extends BaseActivity {
    /**
     * Runs off the UI thread. Apart from sortApps on a local list, it changes the activity only
     * through runnables posted with runOnUiThread, which the UI thread runs in posting order.
     */
    public static class DockAppLoader implements Runnable {

        /**
         * Cleared once the activity is collected. Each load step re-reads it and stops when it
         * yields null.
         */
        private WeakReference activityRef;
        /**
         * Set to true only through setCancelled from onDestroy. The config loop and both freeform
         * loops check it before every entry.
         */
        private boolean cancelled;

        /**
         * The "common" header is added only when DebugFlags is off. addAppModel appends it after
         * whatever app items are already in appModels.
         */
        private static void addCommonToActivity(DockAppEditActivity activity) {
            if (!DebugFlags.enabled) {
                activity.addAppModel(new TextItem(activity.getString(R.string.card_title_common), TextItem.TextStyle.COMMON));
            }
        }

        /**
         * The static helpers below end in addAppModel, addDockModel or addLoadedApps, which change
         * adapter-backed lists. They therefore belong on the UI thread.
         */
        private static void addInstalledInfo(DockAppEditActivity activity, PackageInfo pi) {
            activity.addAppModel(new AppPackageItem(pi));
        }

        private static void addListToActivity(DockAppEditActivity activity, List list) {
            activity.addLoadedApps(list);
        }

        /**
         * Does the same as addInstalledInfo: the package is wrapped in an AppPackageItem and
         * placed in the app list, not the dock.
         */
        private static void addPackageInfo(DockAppEditActivity activity, PackageInfo pi) {
            activity.addAppModel(new AppPackageItem(pi));
        }

        /**
         * The item goes to dockModels, not appModels.
         */
        private static void addPackageToDock(DockAppEditActivity activity, PackageInfo pi) {
            activity.addDockModel(new AppPackageItem(pi));
        }

        private static void addQuickToActivity(DockAppEditActivity activity, QuickModel info) {
            activity.addDockModel(info);
        }

        /**
         * The public static wrappers from here down only forward to the private helpers above and
         * add no checks of their own.
         */
        public static void addInstalledApp(DockAppEditActivity activity, PackageInfo pi) {
            addInstalledInfo(activity, pi);
        }

        public static void addCommonApp(DockAppEditActivity activity) {
            addCommonToActivity(activity);
        }

        public static void addSystemApp(DockAppEditActivity activity, PackageInfo pi) {
            addPackageInfo(activity, pi);
        }

        public static void addQuickApp(DockAppEditActivity activity, QuickModel info) {
            addQuickToActivity(activity, info);
        }

        public static void addPackageApp(DockAppEditActivity activity, PackageInfo pi) {
            addPackageToDock(activity, pi);
        }

        public static void addAppList(DockAppEditActivity activity, List list) {
            addListToActivity(activity, list);
        }

        /**
         * Static accessor so the activity's onDestroy can stop a running load.
         */
        static void setCancelled(DockAppLoader loader, boolean cancelled) {
            loader.cancelled = cancelled;
        }

        public DockAppLoader(DockAppEditActivity activity) {
            this.activityRef = new WeakReference(activity);
            this.cancelled = false;
        }

        /**
         * Domestic path: each freeform package can post a PackageChangeTask for its owner-side
         * info and a PackageRemoveTask for its user 999 info. Each task is posted separately
         * instead of as a batch. Returning on cancel ends only this method.
         */
        private void loadFromList(List list, PackageManager pm, List normalList, List mitwinList, List quickPackages) {
            // The activity is fetched once for the whole loop, so the loop keeps a strong
            // reference to it until the loop ends.
            DockAppEditActivity activity = (DockAppEditActivity) this.activityRef.get();
            if (activity != null) {
                Context context = Application.getInstance();
                PackageManager appPackageManager = context.getPackageManager();
                for (int i = 0; i < list.size(); i++) {
                    if (this.cancelled) {
                        return;
                    }
                    String pkgName = (String) list.get(i);
                    // Computed against the PackageManager passed in from run(). It feeds only the
                    // user 999 check further down.
                    boolean enabled = AppIconUtils.isPackageInstalled(pm, pkgName);
                    // normalList holds the owner group plus owner-type packages already read from
                    // the saved config, so packages already in the dock are not offered again. In
                    // secondary-user mode, the second-user list is used instead.
                    if ((UserUtils.isNormalUserMode() && !normalList.contains(pkgName)) || (UserUtils.isSecondaryUserMode() && !quickPackages.contains(pkgName))) {
                        // Packages without a resolvable launch activity are skipped, so only
                        // launchable apps are offered.
                        if (ActivityLauncher.resolveLaunchActivity(context, pkgName, appPackageManager) != null) {
                            PackageInfo packageInfo = ActivityLauncher.getPackageInfo(context, pkgName);
                            activity.runOnUiThread(new PackageChangeTask(activity, packageInfo));
                        }
                    }
                    // The user 999 lookup runs only for packages installed here that are not
                    // already in the dual list.
                    if (enabled && !mitwinList.contains(pkgName)) {
                        PackageInfo packageInfoForUser = ActivityLauncher.getPackageInfoForUser(context, pkgName, appPackageManager, 999);
                        if (packageInfoForUser != null) {
                            activity.runOnUiThread(new PackageRemoveTask(activity, UserPackageLookup.getPackageInfo(pkgName, 0, 999)));
                        }
                    }
                }
            }
        }

        /**
         * International path. Every match goes into one local list, which is sorted on this
         * background thread and then handed over as a single ListUpdateTask. A package can be
         * added up to three times: as owner app, as user 999 app, and from installedInfos.
         */
        private void loadFromListIntl(List list, PackageManager pm, List normalList, List mitwinPackages, List promotionList, List quickPackages) {
            DockAppEditActivity activity = (DockAppEditActivity) this.activityRef.get();
            if (activity != null) {
                Context context = Application.getInstance();
                PackageManager appsPackageManager = context.getPackageManager();
                // The installed infos are fetched once before the loop, so each package in the
                // loop needs only a lookup in this list.
                List installedInfos = AppInfoLoader.getInstalledInfos(context, list);
                List appsList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    // Returning here skips both the sort and ListUpdateTask, so a cancelled load
                    // posts no partial list.
                    if (this.cancelled) {
                        return;
                    }
                    String pkgName = (String) list.get(i);
                    boolean enabled = AppIconUtils.isPackageInstalled(pm, pkgName);
                    if ((UserUtils.isNormalUserMode() && !normalList.contains(pkgName)) || (UserUtils.isSecondaryUserMode() && !quickPackages.contains(pkgName))) {
                        if (ActivityLauncher.resolveLaunchActivity(context, pkgName, appsPackageManager) != null) {
                            appsList.add(new AppPackageItem(ActivityLauncher.getPackageInfo(context, pkgName)));
                        }
                    }
                    if (enabled && !mitwinPackages.contains(pkgName)) {
                        PackageInfo packageInfoForUser = ActivityLauncher.getPackageInfoForUser(context, pkgName, appsPackageManager, 999);
                        if (packageInfoForUser != null) {
                            appsList.add(new AppPackageItem(UserPackageLookup.getPackageInfo(pkgName, 0, 999)));
                        }
                    }
                    // promotionList is the other-user list from run(). Packages found there are
                    // not added a third time from installedInfos.
                    if (!promotionList.contains(pkgName)) {
                        PackageInfo info = AppInfoLoader.findInfo(pkgName, installedInfos);
                        if (info != null) {
                            appsList.add(new AppPackageItem(info));
                        }
                    }
                }
                // Sorts the local list off the UI thread, so appModels is not touched until the
                // finished list is posted.
                activity.sortApps(appsList);
                activity.runOnUiThread(new ListUpdateTask(activity, appsList));
            }
        }

        /**
         * An activity held only through a WeakReference lets a closed page be collected while
         * loading continues. A null freeform list aborts before anything is posted, so
         * ActivityTask never runs and saveConfig stays disabled.
         */
        @Override
        public void run() {
            Application instance = Application.getInstance();
            List freeformApps = FreeformUtils.getFreeformApps(instance);
            if (freeformApps == null) {
                Log.e("DockEditPage", "load app from freefrom error!!!");
                return;
            }
            // Groups are keyed by user type: 0 for the owner, 999 and 10. A missing key returns a
            // null list, which the null checks below treat as empty.
            Map loadGroups = AppGroupLoader.loadGroups(instance);
            List ownerGroup = (List) loadGroups.get(Integer.valueOf(0));
            List dualGroup = (List) loadGroups.get(Integer.valueOf(999));
            List secondGroup = (List) loadGroups.get(Integer.valueOf(10));
            List otherGroup = null;
            if (DebugFlags.enabled) {
                // Take the first group whose key is neither 0 nor 999
                Iterator it = loadGroups.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Integer num = (Integer) it.next();
                    // Key 10 also passes this test, so otherGroup may be the same group as
                    // secondGroup. Which key comes first depends on the map's iteration order.
                    if (!num.equals(Integer.valueOf(0)) && !num.equals(Integer.valueOf(999))) {
                        otherGroup = (List) loadGroups.get(num);
                        break;
                    }
                }
            }
            // Fresh lists are filled so the config loop can append to them for de-duplication
            // without changing the lists inside the loaded map. They are passed to the freeform
            // loaders afterward.
            List normalApps = new ArrayList();
            List secondUserApps = new ArrayList();
            List dualApps = new ArrayList();
            List otherUserApps = new ArrayList();
            if (ownerGroup != null) {
                normalApps.addAll(ownerGroup);
            }
            if (dualGroup != null) {
                dualApps.addAll(dualGroup);
            }
            if (secondGroup != null) {
                secondUserApps.addAll(secondGroup);
            }
            if (otherGroup != null) {
                otherUserApps.addAll(otherGroup);
            }
            PackageManager packageManager = Application.getInstance().getPackageManager();
            // The stored config is read before the activity is checked, so this read happens even
            // when the page has already gone.
            List loadConfig = DockSettingsStore.loadConfig();
            if (this.activityRef == null) {
                return;
            }
            DockAppEditActivity activity = (DockAppEditActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Each entry is either a JSON quick-app config or "package,,userId"
            for (String str : (List<String>) loadConfig) {
                if (this.cancelled) {
                    return;
                }
                // Empty entries are skipped without being counted or logged.
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                if (ConfigFormatUtils.isJsonConfig(str)) {
                    // A malformed JSON entry is logged and dropped; the remaining entries still
                    // load.
                    try {
                        QuickInfo quickInfoParser = new QuickInfo();
                        quickInfoParser.updateFromJson(new JSONObject(str));
                        activity.runOnUiThread(new ItemActionTask(activity, QuickModel.create(quickInfoParser)));
                    } catch (JSONException e) {
                        Log.e("DockEditPage", "generate quickInfo error " + e);
                    }
                } else {
                    // String.split never returns null. An entry made only of separators, such as
                    // ",,", gives an empty array and is skipped.
                    String[] split = str.split(",,");
                    if (split == null || split.length == 0) {
                        continue;
                    }
                    String pkgName = split[0];
                    // userId stays -1 when the entry has no user part, a non-numeric one, or more
                    // than one separator (for example "pkg,,1,,2" splits into three parts).
                    int userId = -1;
                    if (split.length == 2) {
                        try {
                            userId = Integer.parseInt(split[1]);
                        } catch (NumberFormatException e) {
                            userId = -1;
                        }
                    }
                    int currentUserId = UserUtils.getCurrentUserId();
                    int targetUserId;
                    // The user type of userId selects a bucket. 999 maps to user 999; 10 and 0 map
                    // to the current user; any other type is itself used as the target user id.
                    // Each bucket list skips a package it already holds, so duplicates in the
                    // config and packages already in the loaded groups produce no second task.
                    if (userId != -1 && UserUtils.getUserType(userId) == 999) {
                        if (dualApps.contains(pkgName)) {
                            continue;
                        }
                        dualApps.add(pkgName);
                        targetUserId = 999;
                    } else if (UserUtils.getUserType(userId) != 0) {
                        if (UserUtils.getUserType(userId) == 10) {
                            if (secondUserApps.contains(pkgName)) {
                                continue;
                            }
                            secondUserApps.add(pkgName);
                            targetUserId = currentUserId;
                        } else {
                            targetUserId = UserUtils.getUserType(userId);
                            if (otherUserApps.contains(pkgName)) {
                                continue;
                            }
                            otherUserApps.add(pkgName);
                        }
                    } else {
                        if (normalApps.contains(pkgName)) {
                            continue;
                        }
                        normalApps.add(pkgName);
                        targetUserId = currentUserId;
                    }
                    // A package that is not installed for the target user gives null and is
                    // silently dropped from the page.
                    PackageInfo installedPackage = UserPackageLookup.getPackageInfo(pkgName, 0, targetUserId);
                    if (installedPackage != null) {
                        activity.runOnUiThread(new PackageInfoTask(activity, installedPackage));
                    }
                }
            }
            // Posted after every config task, so RefreshTask runs only once all saved dock entries
            // have been handed to the UI thread.
            activity.runOnUiThread(new RefreshTask(activity));
            // The bucket lists passed here now include the packages from the config, which the
            // loaders use to leave out entries already on the dock.
            if (DeviceUtil.IS_INTERNATIONAL_BUILD) {
                loadFromListIntl(freeformApps, packageManager, normalApps, dualApps, otherUserApps, secondUserApps);
            } else {
                loadFromList(freeformApps, packageManager, normalApps, dualApps, secondUserApps);
            }
            // ActivityTask is posted last. Loading counts as complete only after every
            // earlier runnable has been queued.
            activity.runOnUiThread(new ActivityTask(activity));
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this page
     * exists.
     */
    private class FullscreenReceiver extends BroadcastReceiver {
        final DockAppEditActivity activity;

        private FullscreenReceiver() {
            this.activity = DockAppEditActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String state;
                // Only "crossSafeArea" and "toRecents" states reset the window; other states and
                // actions are ignored.
                if ("com.miui.fullscreen_state_change".equals(intent.getAction())) {
                    state = intent.getStringExtra("state");
                    if ("crossSafeArea".equals(state) || "toRecents".equals(state)) {
                        Log.d("DockEditPage", "GestureBroadcastReceiver onReceive state = " + state);
                        WindowHelper.resetWindow(this.activity.getWindow());
                    }
                }
            }
        }
    }

    /**
     * Backing list of appAdapter, also shared with DockAlphabetIndexHelper. Quick items, the QUICK
     * header and the footer go at index 0; every other item is appended.
     */
    private final List appModels = new ArrayList();
    /**
     * False until onAllAppsLoaded. While false, saveConfig writes nothing and onDestroy cancels
     * the loader.
     */
    private boolean appsLoaded;
    private RecyclerView appRecyclerView;
    /**
     * Non-null only while loading. onCreate uses it so a second loader is not started.
     */
    private DockAppLoader appLoader;
    private DockEditAdapter appAdapter;
    private FullscreenReceiver fullscreenReceiver;
    private RecyclerView dockRecyclerView;
    private PredictListViewModel viewModel;
    /**
     * Set by adding, removing or dragging a tile. saveConfig uploads to cloud only when it is
     * true.
     */
    private boolean dockModified;
    private DockTileAdapter dockAdapter;
    /**
     * Backing list of dockAdapter, capped at 10 by addDockItem.
     */
    private final List dockModels = new ArrayList();
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays null unless isDockEditEnabled() was true when initView ran.
     */
    private DockAlphabetIndexHelper dragEffect;
    /**
     * Holds the first FooterItem accepted by addAppModel. Any later FooterItem is dropped, so the
     * app list has at most one footer.
     */
    private FooterItem quickModel;
    private Button finishButton;

    public static int compareModels(DockItem a, DockItem b) {
        return compareAppModels(a, b);
    }

    /**
     * The int argument is passed through to addDockItem, which does not read it.
     */
    public static void addToDock(DockAppEditActivity activity, DockEditAdapter a, int i, DockItem item) {
        activity.addDockItem(a, i, item);
    }

    public static void handleAppClick(DockAppEditActivity activity, int pos, DockItem item) {
        activity.onAppClicked(pos, item);
    }

    public static void refreshQuickModels(DockAppEditActivity activity, List list) {
        activity.showQuickModels(list);
    }

    /**
     * The static accessors below let the anonymous classes and listeners read and set these
     * private fields.
     */
    static boolean isDockModified(DockAppEditActivity activity) {
        return activity.dockModified;
    }

    static GridLayoutManager getGridLayoutManager(DockAppEditActivity activity) {
        return activity.gridLayoutManager;
    }

    public static void onDoneClick(DockAppEditActivity activity, View view) {
        activity.onFinishClick(view);
    }

    static DockTileAdapter getDockAdapter(DockAppEditActivity activity) {
        return activity.dockAdapter;
    }

    static void setDockModified(DockAppEditActivity activity, boolean modified) {
        activity.dockModified = modified;
    }

    /**
     * Items start editable only while fewer than 10 tiles exist. At onCreate the dock is usually
     * still empty, so onAllAppsLoaded computes the flag again.
     */
    private DockEditAdapter initAppAdapter(RecyclerView recyclerView, List list) {
        DockEditAdapter appAdapter = new DockEditAdapter(list);
        appAdapter.setOnItemClickListener(new DockEditorItemListener(this, appAdapter));
        boolean addEnabled = true;
        if (this.dockModels.size() >= 10) {
            addEnabled = false;
        }
        appAdapter.setEditable(addEnabled);
        int spanCount = getResources().getInteger(R.integer.app_grid_span_count);
        // Vertical grid with the span count from resources.
        this.gridLayoutManager = new GridLayoutManager(this, spanCount, 1, false);
        recyclerView.setLayoutManager(this.gridLayoutManager);
        recyclerView.setAdapter(appAdapter);
        // Header and footer rows take the full width; every app takes one cell. With a span count
        // of 4, a header fills its row and apps sit four to a row.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int fullSpan = DockAppEditActivity.this.getResources().getInteger(R.integer.app_grid_span_count);
                // Each lookup re-reads the span count resource and applies it to the layout
                // manager, keeping the full-width rows equal to the column count.
                DockAppEditActivity.getGridLayoutManager(DockAppEditActivity.this).setSpanCount(fullSpan);
                return appAdapter.isHeaderPosition(position) ? fullSpan : appAdapter.isFooterPosition(position) ? fullSpan : 1;
            }
        });
        return appAdapter;
    }

    private void initViewModel() {
        // The view model is created only with debug off, dock support present and AiGuard
        // supported. Otherwise viewModel stays null, which onDestroy checks.
        if (!DebugFlags.enabled && NetworkStateUtils.isDockSupported(this)) {
            if (!AiGuardSettings.isSupported()) {
                return;
            }
            ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
            this.viewModel = (PredictListViewModel) new ViewModelProvider(this, factory).get(PredictListViewModel.class);
            // The observer is attached before BindAppsTask starts, so the first result it
            // publishes can reach DockEditListObserver.
            this.viewModel.observe(this, new DockEditListObserver(this));
            TaskScheduler.getInstance().execute(new BindAppsTask(this.viewModel));
        }
    }

    /**
     * Runs on every window focus gain. It clears the bar colours to transparent and hides both
     * system bars in immersive mode.
     */
    private void setTransparentStatusBar() {
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Evaluated again on each call. It picks the layout in onCreate, decides whether dragEffect is
     * created, and gates refreshDragEffect.
     */
    private static boolean isDockEditEnabled() {
        return DeviceUtil.IS_INTERNATIONAL_BUILD && DockSettingsStore.isDockSwitchOn(Application.getInstance());
    }

    private void addDockItem(DockEditAdapter appAdapter, int i, DockItem item) {
        // When the dock already holds 10 tiles, the call does nothing and dockModified is left
        // unchanged.
        if (this.dockModels.size() < 10) {
            this.dockModified = true;
            this.dockAdapter.addTile(item);
            appAdapter.insertItem(item);
            refreshDragEffect();
            updateDragEffect(isDockEditEnabled());
            // Quick entries also refresh the adapter and its quick and add rows, which plain
            // package items do not.
            if (item instanceof QuickModel) {
                appAdapter.refresh();
                appAdapter.notifyQuickItemChanged();
                appAdapter.notifyAddItemChanged();
            }
            // The check is for exactly 10, so the list locks on the tile that fills the dock. For
            // example, 9 tiles plus one gives 10, and editing is turned off. The "icon" payload
            // asks for a partial rebind of every row instead of a full one.
            if (this.dockAdapter.getTileCount() == 10) {
                appAdapter.setEditable(false);
                appAdapter.notifyItemRangeChanged(0, appAdapter.getItemCount(), "icon");
            }
        }
    }

    /**
     * An empty list, or an app list with no items yet, adds only the footer. quickModel keeps that
     * footer from being added twice.
     */
    private void showQuickModels(List list) {
        Log.i("DockEditPage", "quickModels: " + list.size());
        if (list.isEmpty() || this.appAdapter.getItemCount() == 0) {
            addAppModel(new FooterItem());
            return;
        }
        // The copy keeps the caller's list from being reversed.
        list = new ArrayList(list);
        Log.i("DockEditPage", "tempList: " + list.size());
        addAppModel(new FooterItem());
        // Each quick item is inserted at index 0, so reversing first restores the original order.
        // [A,B,C] becomes [C,B,A]; after the footer, the inserts give [A,B,C,footer], and the
        // QUICK header then lands on top.
        Collections.reverse(list);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            addAppModel((DockItem) it.next());
        }
        addAppModel(new TextItem(getString(R.string.card_title_last_used), TextItem.TextStyle.QUICK));
        this.appAdapter.refresh();
    }

    private void onAppClicked(int i, DockItem appItem) {
        if (appItem != null) {
            // The full state is read before the tile is removed, so the re-enable step below runs
            // only when the click takes the dock from 10 tiles to 9.
            boolean wasFull = true;
            this.dockModified = true;
            if (this.dockAdapter.getTileCount() != 10) {
                wasFull = false;
            }
            boolean removeItem = this.appAdapter.removeItem(appItem);
            this.appAdapter.notifyQuickItemChanged();
            this.appAdapter.notifyAddItemChanged();
            // The item is put back into the app list only when appAdapter.removeItem returns
            // false.
            if (!removeItem) {
                // A quick entry brings back the "last used" header when the adapter has no add
                // items left.
                if ((appItem instanceof QuickModel) && !this.appAdapter.hasAddItems()) {
                    addAppModel(new TextItem(getString(R.string.card_title_last_used), TextItem.TextStyle.QUICK));
                }
                // International builds append the item and sort the whole list again, then rebind
                // fully. Other builds insert it through the adapter.
                if (DeviceUtil.IS_INTERNATIONAL_BUILD) {
                    this.appModels.add(appItem);
                    sortApps(this.appModels);
                    refreshDragEffect();
                    this.appAdapter.notifyDataSetChanged();
                    updateDragEffect(DockSettingsStore.isDockSwitchOn(Application.getInstance()));
                } else {
                    this.appAdapter.insertItem(appItem);
                }
            }
            this.dockAdapter.removeTile(appItem);
            if (wasFull) {
                this.appAdapter.setEditable(true);
                DockEditAdapter appAdapter = this.appAdapter;
                appAdapter.notifyItemRangeChanged(0, appAdapter.getItemCount(), "icon");
            }
        }
    }

    /**
     * The save here passes false, so it never uploads. finish() then leads to onStop, which saves
     * again with upload enabled.
     */
    private void onFinishClick(View view) {
        saveConfig(false);
        finish();
    }

    /**
     * Both arguments are cast to AppPackageItem, so only package items may be compared. Equal
     * labels (one app in several users) are ordered by user type: owner, XSpace, then other
     * profiles; different labels by locale-aware collation.
     */
    private static int compareAppModels(DockItem appItem, DockItem appItem2) {
        AppPackageItem first = (AppPackageItem) appItem;
        AppPackageItem second = (AppPackageItem) appItem2;
        if (first.getLabel().equals(second.getLabel())) {
            // Among equal labels, the higher type sorts after the lower one.
            return first.getType() > second.getType() ? 1 : -1;
        } else {
            return Collator.getInstance().compare(first.getLabel(), second.getLabel());
        }
    }

    private void saveConfig(final boolean syncToCloud) {
        // Before onAllAppsLoaded, saving does nothing, so a half-loaded dock never replaces the
        // stored config.
        if (this.appsLoaded) {
            TaskScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The dock items are read when the task runs on the scheduler thread, not when
                    // saveConfig is called.
                    List<DockItem> models = getDockAdapter(DockAppEditActivity.this).getItems();
                    List arrayList = new ArrayList();
                    for (DockItem appItem : models) {
                        // Package tiles are stored as package name plus application uid, and quick
                        // entries as their JSON string. Any other item type is left out.
                        if (appItem instanceof AppPackageItem) {
                            PackageInfo packageInfo = ((AppPackageItem) appItem).getPackageInfo();
                            AppInfo appConfig = new AppInfo();
                            appConfig.pkg = packageInfo.packageName;
                            appConfig.uid = packageInfo.applicationInfo.uid;
                            arrayList.add(appConfig);
                        } else if (appItem instanceof QuickModel) {
                            arrayList.add(((QuickModel) appItem).getQuickInfo().toJsonString());
                        }
                    }
                    Log.i("DockEditPage", "saveConfigToLocal: " + arrayList);
                    // The local store is written first, then synced and a change is announced. The
                    // cloud upload comes last and is conditional.
                    DockSettingsStore.saveConfig(arrayList);
                    DockSyncHelper.sync(DockAppEditActivity.this);
                    DockSettingsStore.notifyChange();
                    if (isDockModified(DockAppEditActivity.this) && syncToCloud) {
                        CloudSyncHelper.upload(arrayList);
                    }
                }
            });
        }
    }

    private void playEnterAnimation() {
        Folme.useAt(getWindow().getDecorView()).visible().show(new AnimConfig().setEase(-2, 0.95f, 0.15f));
    }

    /**
     * Section data is rebuilt after appModels changes. This happens only when dock editing is
     * enabled.
     */
    private void refreshDragEffect() {
        if (isDockEditEnabled()) {
            this.dragEffect.updateSections();
        }
    }

    /**
     * Must run after setContentView, since every view is looked up from the inflated layout.
     */
    private void initView() {
        View rootView = findViewById(R.id.dock_app_edit_root_view);
        KeyguardUtils.applyKeyguardFlags(this);
        TextView textView = (TextView) findViewById(R.id.dock_count);
        // The label always shows 10, matching the literal cap used elsewhere.
        textView.setText(getResources().getQuantityString(R.plurals.dock_apps, 10, new Object[]{Integer.valueOf(10)}));
        this.finishButton = (Button) findViewById(R.id.done_btn);
        this.dockRecyclerView = (RecyclerView) findViewById(R.id.dock_rv);
        this.appRecyclerView = (RecyclerView) findViewById(R.id.app_rv);
        this.dockAdapter = new DockTileAdapter(this.dockModels);
        new ItemTouchHelper(new DockDragCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only drops onto a target of view type 1, on an adapter that implements
                // ItemMoveListener, are handled here and mark the dock modified. All other moves
                // go to DockDragCallback.
                if (target.getItemViewType() == 1) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof ItemMoveListener) {
                        DockAppEditActivity.setDockModified(DockAppEditActivity.this, true);
                        ((ItemMoveListener) adapter).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                        return true;
                    }
                }
                return super.onMove(recyclerView, viewHolder, target);
            }
        }).attachToRecyclerView(this.dockRecyclerView);
        // The dock grid uses two columns when the layout has a tablet section, and one otherwise.
        int i = findViewById(R.id.tablet_up_layout) != null ? 2 : 1;
        this.dockRecyclerView.setLayoutManager(new GridLayoutManager(this, i, 1, false));
        this.dockRecyclerView.setAdapter(this.dockAdapter);
        RecyclerView recyclerView2 = this.appRecyclerView;
        // initAppAdapter sets gridLayoutManager, which the index helper below receives, so this
        // call has to come first.
        this.appAdapter = initAppAdapter(recyclerView2, this.appModels);
        this.dockAdapter.setItemClickListener(new EditActivityCallback(this));
        this.finishButton.setOnClickListener(new DockEditClickListener(this));
        // DockAlphabetIndexHelper exists only when dock editing is enabled. The refresh and update helpers skip
        // it otherwise.
        if (isDockEditEnabled()) {
            recyclerView2 = this.appRecyclerView;
            GridLayoutManager gridLayoutManager = this.gridLayoutManager;
            List list = this.appModels;
            this.dragEffect = new DockAlphabetIndexHelper(rootView, recyclerView2, gridLayoutManager, list);
        }
    }

    /**
     * A null dragEffect or a false flag makes this a no-op.
     */
    private void updateDragEffect(Boolean show) {
        DockAlphabetIndexHelper dragEffect = this.dragEffect;
        if (dragEffect != null && show) {
            dragEffect.refresh();
        }
    }

    /**
     * Called from ActivityTask on the UI thread. From here on saveConfig may write, and the
     * loader is no longer cancelled on destroy.
     */
    public void onAllAppsLoaded() {
        boolean enabled = true;
        this.appsLoaded = true;
        // Clearing the loader here means onDestroy no longer cancels a finished load.
        this.appLoader = null;
        DockEditAdapter appAdapter = this.appAdapter;
        if (this.dockAdapter.getTileCount() >= 10) {
            enabled = false;
        }
        appAdapter.setEditable(enabled);
        this.appAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike addAppModel, no adapter notification is sent here. The notifyDataSetChanged in
     * onAllAppsLoaded, posted after the list, rebinds it.
     */
    public void addLoadedApps(List list) {
        this.appModels.addAll(list);
        refreshDragEffect();
    }

    /**
     * Works even before dockAdapter exists; the item is then only stored. The adapter is told
     * about a changed item at the new last index, not an inserted one.
     */
    public void addDockModel(DockItem appItem) {
        this.dockModels.add(appItem);
        RecyclerView.Adapter adapter = this.dockAdapter;
        if (adapter != null) {
            adapter.notifyItemChanged(this.dockModels.size() - 1);
        }
    }

    public void addAppModel(DockItem appItem) {
        Log.d("DockEditPage", "onNormalAppLoaded: " + appItem);
        // While appAdapter is null, items are dropped rather than queued.
        if (this.appAdapter != null) {
            boolean isSeparator = appItem instanceof FooterItem;
            if (isSeparator) {
                if (this.quickModel != null) {
                    return;
                }
                this.quickModel = (FooterItem) appItem;
            }
            if ((appItem instanceof QuickModel) || (((appItem instanceof TextItem) && ((TextItem) appItem).style == TextItem.TextStyle.QUICK) || isSeparator)) {
                this.appModels.add(0, appItem);
                this.appAdapter.notifyItemInserted(0);
            } else {
                this.appModels.add(appItem);
                this.appAdapter.notifyItemInserted(this.appModels.size() - 1);
            }
        }
    }

    /**
     * Sorts in place with ItemComparator. It is called on the loader's local list off the UI
     * thread and on appModels from the UI thread.
     */
    public void sortApps(List list) {
        Collections.sort(list, new ItemComparator());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        // Outside night mode, the layout is extended under the navigation bar by adding to the
        // existing flags.
        if (!app.common.ViewUtils.isNightMode(this)) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // The layout choice has to match initView, which builds the index helper from the same
        // check.
        if (isDockEditEnabled()) {
            setContentView(R.layout.activity_app_edit_intl);
        } else {
            setContentView(R.layout.activity_app_edit);
        }
        // Views and adapters exist before the loader starts, so the UI tasks it posts find
        // appAdapter and dockAdapter ready.
        initView();
        initViewModel();
        if (this.appLoader == null) {
            this.appLoader = new DockAppLoader(this);
            TaskScheduler.getInstance().execute(this.appLoader);
        }
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        this.fullscreenReceiver = new FullscreenReceiver();
        ReceiverUtils.register(this, this.fullscreenReceiver, new IntentFilter("com.miui.fullscreen_state_change"), 2);
        playEnterAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PredictListViewModel dockViewModel = this.viewModel;
        if (dockViewModel != null) {
            dockViewModel.clearApps();
        }
        // A loader that already finished is not cancelled. In both cases the reference is dropped.
        if (!this.appsLoaded) {
            DockAppLoader dockAppLoader = this.appLoader;
            if (dockAppLoader != null) {
                DockAppLoader.setCancelled(dockAppLoader, true);
            }
        }
        this.appLoader = null;
        unregisterReceiver(this.fullscreenReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowHelper.setupWindow(getWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The save here passes true, so leaving the page uploads the dock to cloud if it was
        // changed.
        saveConfig(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the transparent bars and window setup are applied
        // again.
        if (hasFocus) {
            setTransparentStatusBar();
            WindowHelper.setupWindow(getWindow());
        }
    }

    /**
     * Left empty so this screen sets no navigation bar colour here. setTransparentStatusBar makes
     * the bar transparent instead.
     */
    @Override
    protected void setNaviBarColor() {
    }
}
