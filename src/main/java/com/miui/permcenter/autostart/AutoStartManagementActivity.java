/*
 * Shows a screen that lists installed apps by whether auto start is allowed and lets the user
 * switch each app, search the list, and choose whether system apps and work-profile apps appear. A
 * background loader reads every app's auto start state, sorts the apps by label and splits them
 * into enabled and disabled groups. The loader result becomes the activity's `loadResult`, from
 * which the adapter gets its groups. A switch toggle may first show a confirmation dialog, then
 * updates the in-memory lists at once and writes the new state in an AsyncTask. When auto start is
 * turned off, that task also force-stops the app after a short delay.
 */
package com.miui.permcenter.autostart;

import FeatureFlags.DeviceTierUtils;

import app.cards.TextBufferPair;

import app.dns.AppNameIndexer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.view.Window;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.onetrack.helper.CacheCleaner;
import app.util3.ActivityStateUtils;

import autostart.AutoStartGroup;
import autostart.AutoStartMenuListener;
import autostart.AutoStartState;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.AccessibilityUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.PermissionActionHelper;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.SecurityCompact;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import listadapter.ActivityCallback;

import miui.os.Build;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.widget.PopupMenu;
import miuix.springback.view.SpringBackLayout;
import miuix.view.ActionModeAnimationListener;
import miuix.view.SearchActionMode;

import permission.model.AppPermissionItem;
import com.miui.securitycenter.R;

/**
 * The activity is the loader callback, the adapter callback and the click listener for the search
 * icon and the more button. Its `showSystemApp` and `showWorkProfileApp` flags choose which lists
 * of `loadResult` are shown.
 */
public class AutoStartManagementActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, ActivityCallback, View.OnClickListener {
    /**
     * Static handler built with no explicit looper, so it uses the looper of the thread that first
     * initialises this class. Delayed force-stops are posted to it, and `onDestroy` clears them.
     */
    private static final Handler backgroundHandler = new Handler();
    private AutoStartAdapter.OnAppToggleListener adapterCallback;
    private AutoStartAdapter adapter;
    /**
     * Latest loader output. It stays null until the first load finishes, and several methods check
     * it before they touch the lists.
     */
    private AutoStartData loadResult;
    private AutoStartLoader loader;
    private View emptyView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private View anchorView;
    private SpringBackLayout springBackLayout;
    private ImageView searchIcon;
    private ImageView moreButton;
    private PopupMenu popupMenu;

    /**
     * Pick which group list is shown: `denied` (all apps) when true, `allowed` (non-system apps
     * only) when false.
     */
    private boolean showSystemApp;
    /**
     * When true, `getCurrentData` returns the work-profile lists instead of the main user's lists.
     */
    private boolean showWorkProfileApp;

    /**
     * Set only by `startSearchMode` and cleared by `exitSearchMode`; while it is true,
     * `updateListVisibility` leaves the list alone so search results stay on screen.
     */
    private boolean isSearching = false;
    /**
     * Holds at most one SEARCH group, rebuilt on each query and passed to the adapter as its
     * filtered list.
     */
    private ArrayList<AutoStartGroup> searchResults = new ArrayList<>();
    protected SearchActionMode searchActionMode;
    private boolean isResumed;
    /**
     * Toggles at this position are ignored by `SwitchChangeListener`. It starts at -1, which
     * matches no adapter position.
     */
    private int selectedPosition = -1;

    private MenuItem showSystemMenuItem;
    private MenuItem hideSystemMenuItem;
    private MenuItem showWorkProfileMenuItem;
    private MenuItem hideWorkProfileMenuItem;

    /**
     * Most recently started permission write. `pendingTasks` keeps every started write so that
     * `onDestroy` can cancel them all.
     */
    private PermissionSetTask permissionTask;
    private List<PermissionSetTask> pendingTasks = new ArrayList<>();

    /**
     * Runs the filter once the text has changed, so each edit of the search box re-filters the
     * current list.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            onSearchTextChanged(AutoStartManagementActivity.this, editable.toString());
        }
    };
    /**
     * Wires the search action mode to this screen. On creation it attaches the text watcher and
     * the animation listener; on destruction it detaches them, leaves search mode and clears the
     * results.
     */
    private final SearchActionMode.Callback actionModeCallback = new SearchActionMode.Callback() {
        private final ActionModeAnimationListener animationListener = new ActionModeAnimationListener() {
            // While the search bar animates in, the recycler is hidden and the start view is
            // shown. While it animates out, the reverse happens, and `onStop` shows the recycler
            // in both directions.
            @Override
            public void onStart(boolean appearing) {
                if (getRecyclerView(AutoStartManagementActivity.this) == null) {
                    return;
                }
                // Stops any fling first so the list does not keep scrolling under the changing
                // views.
                getRecyclerView(AutoStartManagementActivity.this).stopScroll();
                if (appearing) {
                    AutoStartManagementActivity.this.findViewById(R.id.auto_start_management_start).setVisibility(View.VISIBLE);
                    getRecyclerView(AutoStartManagementActivity.this).setVisibility(View.INVISIBLE);
                    return;
                }
                AutoStartManagementActivity.this.findViewById(R.id.auto_start_management_start).setVisibility(View.GONE);
                getRecyclerView(AutoStartManagementActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(boolean appearing) {
                if (getRecyclerView(AutoStartManagementActivity.this) == null) {
                    return;
                }
                getRecyclerView(AutoStartManagementActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdate(boolean appearing, float progress) {
                ActionModeAnimationListener.super.onUpdate(appearing, progress);
            }
        };

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // The search UI anchors to `anchorView` and shows results in the same recycler used
            // for the full list.
            SearchActionMode supportActionMode = (SearchActionMode) actionMode;
            supportActionMode.setAnchorView(AutoStartManagementActivity.getAnchorView(AutoStartManagementActivity.this));
            supportActionMode.setResultView(AutoStartManagementActivity.getRecyclerView(AutoStartManagementActivity.this));
            ((TextView) supportActionMode.getSearchInput()).addTextChangedListener(AutoStartManagementActivity.getSearchTextWatcher(AutoStartManagementActivity.this));
            supportActionMode.addAnimationListener(this.animationListener);
            // The list and its spring-back container are taken out of accessibility while the
            // search box is empty. `filterApps` turns them back on as soon as there is text.
            AccessibilityUtils.setViewsImportantForAccessibility(false, getRecyclerView(AutoStartManagementActivity.this));
            AccessibilityUtils.setViewsImportantForAccessibility(false, getSpringBackLayout(AutoStartManagementActivity.this));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            SearchActionMode supportActionMode = (SearchActionMode) actionMode;
            ((TextView) supportActionMode.getSearchInput()).removeTextChangedListener(AutoStartManagementActivity.getSearchTextWatcher(AutoStartManagementActivity.this));
            supportActionMode.removeAnimationListener(this.animationListener);
            // `exitSearchMode` runs before the results are cleared, so `updateListVisibility` puts
            // the full group list back while `isSearching` is already false.
            exitSearchMode();
            clearSearchResults(AutoStartManagementActivity.this);
            AccessibilityUtils.setViewsImportantForAccessibility(true, getRecyclerView(AutoStartManagementActivity.this));
            AccessibilityUtils.setViewsImportantForAccessibility(true, getSpringBackLayout(AutoStartManagementActivity.this));
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }
    };

    /**
     * Posted to a Handler as a Runnable, so `run` executes on the handler's looper thread and no
     * new thread is started. It force-stops the package unless `skipKill` is true.
     */
    private static class BackgroundKillThread extends Thread {
        private final String packageName;
        private final boolean skipKill;

        public BackgroundKillThread(String packageName, boolean skipKill) {
            this.packageName = packageName;
            this.skipKill = skipKill;
        }

        @Override
        public void run() {
            Context context = Application.getInstance().getApplicationContext();
            if (!this.skipKill) {
                // Uses the application context, so the stop still works after the activity has
                // been destroyed.
                ActivityLauncher.forceStopPackage((ActivityManager) context.getSystemService("activity"), this.packageName);
            }
        }
    }

    /**
     * Orders apps by label with a Collator for the default locale, so accents and case follow
     * local rules instead of raw char codes. The raw Comparator interface requires the casts in
     * `compare`.
     */
    static class AppLabelComparator implements Comparator {
        private Collator collator = Collator.getInstance(Locale.getDefault());

        public int compareLabels(AppPermissionInfo appA, AppPermissionInfo appB) {
            return collator.compare(appA.getLabel(), appB.getLabel());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareLabels((AppPermissionInfo) o1, (AppPermissionInfo) o2);
        }
    }

    /**
     * Runs `loadAppData` on the loader's background thread and returns an `AutoStartData` with
     * separate lists for the main user and, if present, the work profile.
     */
    static class AutoStartLoader extends AsyncAppLoader {
        public AutoStartLoader() {
            super(Application.getInstance().getApplicationContext());
        }

        /**
         * Both public checks go to `isPermissionApplicable` with the same arguments, so for any
         * package they return the same value.
         */
        public static Boolean isAutoStartAllowed(Context context, PackageInfo appInfo) {
            return checkAutoStart(context, appInfo);
        }

        public static Boolean isWakePathAllowed(Context context, PackageInfo appInfo) {
            return checkWakePath(context, appInfo);
        }

        private static Boolean checkAutoStart(Context context, PackageInfo packageInfo) {
            return PermissionActionHelper.isPermissionApplicable(context, packageInfo, true);
        }

        private static Boolean checkWakePath(Context context, PackageInfo packageInfo) {
            return PermissionActionHelper.isPermissionApplicable(context, packageInfo, true);
        }

        /**
         * Builds zero, one or two groups, with ENABLED always before DISABLED, and skips a group
         * whose list is empty. For example, 3 enabled and 0 disabled apps give one ENABLED group
         * named from the plural string for a count of 3.
         */
        private ArrayList<AutoStartGroup> buildGroups(ArrayList<AppPermissionInfo> enabledApps, ArrayList<AppPermissionInfo> disabledApps) {
            Context context = Application.getInstance().getApplicationContext();
            ArrayList<AutoStartGroup> result = new ArrayList<>();
            if (!enabledApps.isEmpty()) {
                AutoStartGroup group = new AutoStartGroup();
                group.setStatus(AutoStartState.ENABLED);
                Resources resources = context.getResources();
                int count = enabledApps.size();
                int size = enabledApps.size();
                // The count is used twice: once to choose the plural form and once as the number
                // formatted into the name.
                group.setName(resources.getQuantityString(R.plurals.auto_start_management_group_name_2, count, new Object[]{Integer.valueOf(size)}));
                group.setApps(enabledApps);
                result.add(group);
            }
            if (!disabledApps.isEmpty()) {
                AutoStartGroup group = new AutoStartGroup();
                group.setStatus(AutoStartState.DISABLED);
                Resources resources = context.getResources();
                int count = disabledApps.size();
                int size = disabledApps.size();
                group.setName(resources.getQuantityString(R.plurals.auto_start_management_group_name, count, new Object[]{Integer.valueOf(size)}));
                group.setApps(disabledApps);
                result.add(group);
            }
            return result;
        }

        /**
         * Returns null if the load was cancelled before it started. Otherwise it fills `userApps`
         * and, only when work-profile packages exist, `systemApps` and sets `dirty`.
         */
        public AutoStartData loadAppData() {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            Context context = Application.getInstance().getApplicationContext();
            AutoStartData data = new AutoStartData();
            // The package list used by the disable confirmation is loaded only on
            // non-international builds; otherwise `allItems` keeps its default.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                data.allItems = AppManageUtils.loadPackageList(context, "close_autostart_waring");
            }
            AppLabelComparator comparator = new AppLabelComparator();
            // The profile's user id comes from the first package's uid, so all returned
            // work-profile packages are taken to belong to one user.
            List<PackageInfo> workProfileApps = AppManageUtils.getWorkProfilePackages(context);
            if (!workProfileApps.isEmpty()) {
                data.dirty = true;
                int userId = UserUtils.getUserId(workProfileApps.get(0).applicationInfo.uid);
                ArrayList<AppPermissionInfo> permInfos = new ArrayList<>();
                try {
                    // A failure here is logged and leaves `permInfos` empty, so the work-profile
                    // lists are built empty instead of aborting the whole load.
                    permInfos = PermissionUtils.loadWorkProfileAllAppAndPermissions(context, workProfileApps, Collections.singletonList(PermissionManager.PERM_ID_AUTOSTART), null, new AutoStartInfoMapper(context), userId);
                } catch (Exception e) {
                    Log.e("", "loadWorkProfileAllAppAndPermissions error", e);
                }
                ArrayList<AppPermissionInfo> sysAllowed = new ArrayList<>();
                ArrayList<AppPermissionInfo> sysAllAllowed = new ArrayList<>();
                ArrayList<AppPermissionInfo> sysDenied = new ArrayList<>();
                ArrayList<AppPermissionInfo> sysAllDenied = new ArrayList<>();
                for (AppPermissionInfo info : permInfos) {
                    // Stores the name index that `updateSearchResult` later matches against, next
                    // to the plain label.
                    info.setPyInfo(AppNameIndexer.buildNameIndex(info.getLabel()));
                    Integer autoStartState = (Integer) info.getPermissionToAction().get(PermissionManager.PERM_ID_AUTOSTART);
                    // An action value of 3 counts as allowed; any other value, or no entry at all,
                    // puts the app in the disabled lists. Each app goes into an "all" list, and
                    // non-system apps also go into the filtered list.
                    if (autoStartState != null && autoStartState == 3) {
                        info.setIsAllowStartByWakePath(true);
                        if (!info.isSystem()) {
                            sysAllowed.add(info);
                        }
                        sysAllAllowed.add(info);
                    } else {
                        if (!info.isSystem()) {
                            sysDenied.add(info);
                        }
                        sysAllDenied.add(info);
                    }
                }
                // Each of the four lists is sorted before grouping, so the apps inside every group
                // appear in label order.
                Collections.sort(sysAllowed, comparator);
                Collections.sort(sysAllAllowed, comparator);
                Collections.sort(sysDenied, comparator);
                Collections.sort(sysAllDenied, comparator);
                // Two group sets are built: from non-system apps only and from all apps.
                // `ListRefreshRunnable` picks between them with `showSystemApp`.
                ArrayList<AutoStartGroup> allowDenyGroups = buildGroups(sysAllowed, sysDenied);
                ArrayList<AutoStartGroup> allAllowDenyGroups = buildGroups(sysAllAllowed, sysAllDenied);
                // The flat lists are kept along with the groups because `updateAppPermission`
                // moves single apps between them and rebuilds the groups from them.
                AppCategoryLists lists = new AppCategoryLists();
                lists.allowed = allowDenyGroups;
                lists.denied = allAllowDenyGroups;
                lists.restricted = sysAllowed;
                lists.pending = sysDenied;
                lists.ignored = sysAllAllowed;
                lists.hidden = sysAllDenied;
                data.systemApps = lists;
            }
            // Same split as for the work profile, but for the main user's apps, using
            // `AutoStartStateMapper`.
            ArrayList<AppPermissionInfo> userAppPerms = PermissionUtils.loadAllAppAndPermissions(context, true, Collections.singletonList(PermissionManager.PERM_ID_AUTOSTART), null, new AutoStartStateMapper(context));
            ArrayList<AppPermissionInfo> userAllowedList = new ArrayList<>();
            ArrayList<AppPermissionInfo> userAllAllowedList = new ArrayList<>();
            ArrayList<AppPermissionInfo> userDeniedList = new ArrayList<>();
            ArrayList<AppPermissionInfo> userAllDeniedList = new ArrayList<>();
            for (AppPermissionInfo permissions : userAppPerms) {
                permissions.setPyInfo(AppNameIndexer.buildNameIndex(permissions.getLabel()));
                Integer state = (Integer) permissions.getPermissionToAction().get(PermissionManager.PERM_ID_AUTOSTART);
                // Here the Integer is unboxed directly for the comparison, unlike the null-checked
                // test used for the work-profile apps.
                if (state == 3) {
                    permissions.setIsAllowStartByWakePath(true);
                    if (!permissions.isSystem()) {
                        userAllowedList.add(permissions);
                    }
                    userAllAllowedList.add(permissions);
                } else {
                    if (!permissions.isSystem()) {
                        userDeniedList.add(permissions);
                    }
                    userAllDeniedList.add(permissions);
                }
            }
            Collections.sort(userAllowedList, comparator);
            Collections.sort(userAllAllowedList, comparator);
            Collections.sort(userDeniedList, comparator);
            Collections.sort(userAllDeniedList, comparator);
            ArrayList<AutoStartGroup> userAllowDenyGroups = buildGroups(userAllowedList, userDeniedList);
            ArrayList<AutoStartGroup> userAllAllowDenyGroups = buildGroups(userAllAllowedList, userAllDeniedList);
            AppCategoryLists userLists = new AppCategoryLists();
            userLists.allowed = userAllowDenyGroups;
            userLists.denied = userAllAllowDenyGroups;
            userLists.restricted = userAllowedList;
            userLists.pending = userDeniedList;
            userLists.ignored = userAllAllowedList;
            userLists.hidden = userAllDeniedList;
            data.userApps = userLists;
            return data;
        }

        @Override
        public Object loadInBackground() {
            return loadAppData();
        }
    }

    /**
     * Holds the activity weakly so a posted refresh does not keep a finished activity in memory.
     * It runs only if the activity is still active and has an adapter.
     */
    private static class ListRefreshRunnable implements Runnable {
        private final WeakReference activityRef;

        public ListRefreshRunnable(AutoStartManagementActivity autoStartManagementActivity) {
            this.activityRef = new WeakReference(autoStartManagementActivity);
        }

        @Override
        public void run() {
            AutoStartManagementActivity activity = (AutoStartManagementActivity) this.activityRef.get();
            if (ActivityStateUtils.isActive(activity) && getAdapter(activity) != null) {
                AutoStartAdapter adapter = getAdapter(activity);
                boolean showSystem = isShowSystemApp(activity);
                AppCategoryLists category = activity.getCurrentData();
                // With system apps shown, the all-apps groups (`denied`) are used; otherwise the
                // non-system groups (`allowed`) are used.
                adapter.setAppList(showSystem ? category.denied : category.allowed);
            }
        }
    }

    /**
     * Receives switch toggles from the adapter and turns each into a permission write, or into a
     * confirmation dialog first. It holds the activity weakly.
     */
    static class SwitchChangeListener implements AutoStartAdapter.OnAppToggleListener {
        private final WeakReference activityRef;

        private SwitchChangeListener(AutoStartManagementActivity autoStartManagementActivity) {
            this.activityRef = new WeakReference(autoStartManagementActivity);
        }

        /**
         * Static entry points used by the dialog listener classes: confirm and cancel refresh the
         * list, and the flagged confirm applies the change to the item.
         */
        public static void onConfirmClicked(AutoStartManagementActivity activity, DialogInterface di, int button) {
            refreshAfterConfirm(activity, di, button);
        }

        public static void onConfirmWithFlag(SwitchChangeListener listener, AppPermissionItem item, boolean allow, DialogInterface di, int button) {
            listener.onWakeConfirm(item, allow, di, button);
        }

        public static void onCancelClicked(AutoStartManagementActivity activity, DialogInterface di) {
            refreshAfterCancel(activity, di);
        }

        private static void refreshAfterConfirm(AutoStartManagementActivity activity, DialogInterface di, int button) {
            // The list is redrawn from the in-memory lists. After a cancel this puts the switch
            // back to its stored state, since no change was applied.
            refreshList(activity);
        }

        private void onWakeConfirm(AppPermissionItem item, boolean allow, DialogInterface di, int button) {
            applyPermission(item, allow);
        }

        private static void refreshAfterCancel(AutoStartManagementActivity activity, DialogInterface di) {
            refreshList(activity);
        }

        /**
         * Updates the item's in-memory state first so the UI agrees with the new choice at once.
         * Then it starts the write, records the task, moves the app between lists and logs the
         * switch.
         */
        private void applyPermission(AppPermissionItem item, boolean allow) {
            AutoStartManagementActivity activity = (AutoStartManagementActivity) this.activityRef.get();
            String packageName = item.getInfo().getPackageName();

            // Writes 3 for allowed and 1 for disallowed, the same values `loadAppData` reads back.
            item.getInfo().getPermissionToAction().put(PermissionManager.PERM_ID_AUTOSTART, allow ? 3 : 1);
            item.getInfo().setIsAllowStartByWakePath(allow);
            item.autoStart = allow;

            // The user id is taken from the app's uid, so work-profile apps are written through
            // their own profile's provider in `doPermissionWork`.
            int userId = UserUtils.getUserId(item.getInfo().getUid());

            // `skipDelay` is given the value of `allow`. Enabling therefore skips the force-stop,
            // while disabling schedules one.
            setPermissionTask(activity, new PermissionSetTask(activity, userId, allow ? 3 : 1, packageName, allow, allow));
            getPermissionTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            // Each task is also added to `pendingTasks`, so `onDestroy` can cancel it even after
            // `permissionTask` points to a newer task.
            getPendingTasks(activity).add(getPermissionTask(activity));
            updatePermissionInfo(activity, item.getInfo(), allow);
            CacheCleaner.trackSwitch("1", allow, item.getInfo().getPackageName());
        }

        @Override
        public void onItemToggled(int position, boolean allowed) {
            AutoStartManagementActivity activity = (AutoStartManagementActivity) this.activityRef.get();
            // Toggles are acted on only while the activity is alive and resumed, which drops
            // switch callbacks fired while the activity is paused or being torn down.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isResumed(activity) && position != getSelectedPosition(activity)) {
                // Guards against a position that went stale when the list changed between the
                // toggle and this callback.
                if (position >= getAdapter(activity).getItemCount() || position < 0) {
                    return;
                }
                AppPermissionItem item = getAdapter(activity).getAppItem(position);
                if (item == null || item.getInfo() == null) {
                    return;
                }
                // Only disabling a package found in `allItems` asks for confirmation; enabling, or
                // disabling any other package, is applied at once.
                if (!allowed && AppManageUtils.isPackageInList(item.getInfo().getPackageName(), getLoadResult(activity).allItems)) {
                    SecurityCompact.showConfirmDialog(activity, new AutoStartActivityClickListener(activity), new AutoStartConfirmClickListener(this, item, allowed), new AutoStartCancelListener(activity), item.getInfo().getLabel());
                } else {
                    applyPermission(item, allowed);
                }
            }
        }
    }

    /**
     * Writes one package's auto start action off the main thread, and when `skipDelay` is false
     * schedules a force-stop 400 ms later.
     */
    private static class PermissionSetTask extends AsyncTask<Void, Void, Void> {
        private WeakReference activityRef;
        private int permissionAction;
        private String packageName;
        private boolean allowed;
        private boolean skipDelay;
        private int userId;

        PermissionSetTask(AutoStartManagementActivity activity, int userId, int action, String packageName, boolean allowed, boolean skipDelay) {
            this.activityRef = new WeakReference<>(activity);
            this.permissionAction = action;
            this.packageName = packageName;
            this.allowed = allowed;
            this.skipDelay = skipDelay;
            this.userId = userId;
        }

        protected Void doPermissionWork(Void... voids) {
            // A task cancelled before it starts running writes nothing and schedules no stop.
            if (isCancelled()) {
                return null;
            }
            Context context = Application.getInstance().getApplicationContext();
            PermissionManager permissionManager = PermissionManager.getInstance(context);
            // Users other than 0 and 999 are updated through that user's permission provider
            if (UserUtils.isWorkProfileSupported() && userId != 0 && userId != 999) {
                Bundle workProfileBundle = new Bundle();
                workProfileBundle.putLong("extra_permission", PermissionManager.PERM_ID_AUTOSTART);
                workProfileBundle.putInt("extra_action", this.permissionAction);
                workProfileBundle.putStringArray("extra_package", new String[]{this.packageName});
                workProfileBundle.putInt("extra_flags", 0);
                workProfileBundle.putInt("extra_user_id", userId);
                try {
                    // The provider authority is prefixed with the target user id so the call
                    // reaches that user's permission provider. Exceptions are logged and the rest
                    // of the method still runs.
                    context.getContentResolver().call(Uri.parse("content://" + userId + "@com.lbe.security.miui.permmgr"), String.valueOf(6), (String) null, workProfileBundle);
                } catch (Exception e) {
                    Log.e("AutoStartManagementActivity", "doInBackground: ", e);
                }
            } else {
                permissionManager.setApplicationPermission(PermissionManager.PERM_ID_AUTOSTART,
                        permissionAction, userId, new String[]{packageName});
            }
            // True whenever the change enabled auto start, because `applyPermission` passes
            // `allow` here; in that case the app is left running.
            if (skipDelay) {
                return null;
            }
            // Stop the app shortly after its auto start was turned off
            getBackgroundHandler().postDelayed(new BackgroundKillThread(packageName, skipDelay), 400);
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return doPermissionWork(voids);
        }
    }

    /**
     * Same grouping as the loader's `buildGroups`, used after a toggle to rebuild `allowed` and
     * `denied` from the flat lists.
     */
    private ArrayList<AutoStartGroup> buildGroups(ArrayList<AppPermissionInfo> enabledApps, ArrayList<AppPermissionInfo> disabledApps) {
        Context context = Application.getInstance().getApplicationContext();
        ArrayList<AutoStartGroup> result = new ArrayList<>();
        if (!enabledApps.isEmpty()) {
            AutoStartGroup group = new AutoStartGroup();
            group.setStatus(AutoStartState.ENABLED);
            Resources resources = context.getResources();
            int count = enabledApps.size();
            int size = enabledApps.size();
            group.setName(resources.getQuantityString(R.plurals.auto_start_management_group_name_2, count, new Object[]{Integer.valueOf(size)}));
            group.setApps(enabledApps);
            result.add(group);
        }
        if (!disabledApps.isEmpty()) {
            AutoStartGroup group = new AutoStartGroup();
            group.setStatus(AutoStartState.DISABLED);
            Resources resources = context.getResources();
            int count = disabledApps.size();
            int size = disabledApps.size();
            group.setName(resources.getQuantityString(R.plurals.auto_start_management_group_name, count, new Object[]{Integer.valueOf(size)}));
            group.setApps(disabledApps);
            result.add(group);
        }
        return result;
    }

    private void initActionBarViews() {
        getAppCompatActionBar().setEndView(getLayoutInflater().inflate(R.layout.permission_apps_editor_end_view, null));
        this.searchIcon = (ImageView) findViewById(R.id.auto_start_management_search_icon);
        this.moreButton = (ImageView) findViewById(R.id.auto_start_management_more_button);
        this.searchIcon.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    /**
     * The popup holds show and hide entries for system apps and for work-profile apps.
     * `updateMenuItems` keeps one entry of each pair visible.
     */
    private void initPopupMenu() {
        this.popupMenu = new PopupMenu(this, this.moreButton);
        this.popupMenu.inflate(R.menu.auto_start_management_popup_menu);
        this.showSystemMenuItem = this.popupMenu.getMenu().findItem(R.id.auto_start_management_menu_find_item_3);
        this.hideSystemMenuItem = this.popupMenu.getMenu().findItem(R.id.auto_start_management_menu_find_item);
        this.showWorkProfileMenuItem = this.popupMenu.getMenu().findItem(R.id.auto_start_management_menu_find_item_4);
        this.hideWorkProfileMenuItem = this.popupMenu.getMenu().findItem(R.id.auto_start_management_menu_find_item_2);
        updateMenuItems();
        this.popupMenu.setOnMenuItemClickListener(new AutoStartMenuListener(this));
    }

    /**
     * Each pair of ids flips one flag, so "show" and "hide" share a branch. Nothing happens before
     * the first load finishes, and the method always returns false.
     */
    private boolean onPopupItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.auto_start_management_menu_find_item:
            case R.id.auto_start_management_menu_find_item_3:
                if (this.loadResult != null) {
                    // Hides the clicked entry; `updateMenuItems` then sets both entries of the
                    // pair from the new flag value.
                    item.setVisible(false);
                    this.showSystemApp = !this.showSystemApp;
                    updateMenuItems();
                    updateListVisibility();
                    break;
                }
                break;
            case R.id.auto_start_management_menu_find_item_2:
            case R.id.auto_start_management_menu_find_item_4:
                if (this.loadResult != null) {
                    item.setVisible(false);
                    this.showWorkProfileApp = !this.showWorkProfileApp;
                    updateMenuItems();
                    updateListVisibility();
                    break;
                }
                break;
        }
        return false;
    }

    private void clearSearchList() {
        if (!this.searchResults.isEmpty()) {
            this.searchResults.clear();
        }
    }

    /**
     * Does nothing while searching. Before the first load finishes it shows the empty view.
     * Otherwise it shows the list and posts a refresh that picks the groups once the recycler can
     * take the update.
     */
    private void updateListVisibility() {
        if (!this.isSearching) {
            if (this.loadResult != null) {
                this.emptyView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                this.recyclerView.post(new ListRefreshRunnable(this));
                return;
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The work-profile entries are updated only when the load found work-profile apps (`dirty`);
     * otherwise they keep their inflated visibility. Failures are logged.
     */
    private void updateMenuItems() {
        try {
            if (this.showSystemApp) {
                this.hideSystemMenuItem.setVisible(true);
                this.showSystemMenuItem.setVisible(false);
            } else {
                this.hideSystemMenuItem.setVisible(false);
                this.showSystemMenuItem.setVisible(true);
            }
            if (this.loadResult != null && this.loadResult.dirty) {
                if (this.showWorkProfileApp) {
                    this.showWorkProfileMenuItem.setVisible(false);
                    this.hideWorkProfileMenuItem.setVisible(true);
                    return;
                }
                this.showWorkProfileMenuItem.setVisible(true);
                this.hideWorkProfileMenuItem.setVisible(false);
            }
        } catch (Exception e) {
            Log.e("AutoStartManagementActivity", "updateMenu: ", e);
        }
    }

    /**
     * Moves one app between the flat lists of the currently shown data. For example, disabling a
     * non-system app moves it from `restricted` to `pending` and from `ignored` to `hidden`; a
     * system app moves only between `ignored` and `hidden`.
     */
    private void updateAppPermission(AppPermissionInfo info, Boolean allow) {
        if (allow.booleanValue()) {
            // The `remove` result decides the add, so an app not found in the source list is never
            // added to the target, and no app is added twice.
            if (!info.isSystem() && getCurrentData().pending.remove(info)) {
                getCurrentData().restricted.add(info);
            }
            if (getCurrentData().hidden.remove(info)) {
                getCurrentData().ignored.add(info);
            }
        } else {
            if (!info.isSystem() && getCurrentData().restricted.remove(info)) {
                getCurrentData().pending.add(info);
            }
            if (getCurrentData().ignored.remove(info)) {
                getCurrentData().hidden.add(info);
            }
        }
        // All four lists are sorted again and the group sets rebuilt, because an added app sits at
        // the end until it is sorted.
        AppLabelComparator comparator = new AppLabelComparator();
        Collections.sort(getCurrentData().restricted, comparator);
        Collections.sort(getCurrentData().ignored, comparator);
        Collections.sort(getCurrentData().pending, comparator);
        Collections.sort(getCurrentData().hidden, comparator);
        ArrayList<AutoStartGroup> lists = buildGroups(getCurrentData().restricted, getCurrentData().pending);
        ArrayList<AutoStartGroup> categoryLists = buildGroups(getCurrentData().ignored, getCurrentData().hidden);
        getCurrentData().allowed = lists;
        getCurrentData().denied = categoryLists;
        updateListVisibility();
    }

    @Override
    public void setHorizontalPadding(View view) {
    }

    /**
     * Static accessors let the nested static classes reach the activity's private state through
     * the references they hold.
     */
    static Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    static void updatePermissionInfo(AutoStartManagementActivity activity, AppPermissionInfo appPermissionInfo, Boolean allow) {
        activity.updateAppPermission(appPermissionInfo, allow);
    }

    static TextWatcher getSearchTextWatcher(AutoStartManagementActivity activity) {
        return activity.searchTextWatcher;
    }

    static List getPendingTasks(AutoStartManagementActivity activity) {
        return activity.pendingTasks;
    }

    static boolean isShowSystemApp(AutoStartManagementActivity activity) {
        return activity.showSystemApp;
    }

    static PermissionSetTask getPermissionTask(AutoStartManagementActivity activity) {
        return activity.permissionTask;
    }

    static void setPermissionTask(AutoStartManagementActivity activity, PermissionSetTask task) {
        activity.permissionTask = task;
    }

    static AutoStartAdapter getAdapter(AutoStartManagementActivity autoStartManagementActivity) {
        return autoStartManagementActivity.adapter;
    }

    static int getSelectedPosition(AutoStartManagementActivity activity) {
        return activity.selectedPosition;
    }

    static boolean isResumed(AutoStartManagementActivity activity) {
        return activity.isResumed;
    }

    static AutoStartData getLoadResult(AutoStartManagementActivity activity) {
        return activity.loadResult;
    }

    static View getAnchorView(AutoStartManagementActivity activity) {
        return activity.anchorView;
    }

    static RecyclerView getRecyclerView(AutoStartManagementActivity activity) {
        return activity.recyclerView;
    }

    static SpringBackLayout getSpringBackLayout(AutoStartManagementActivity activity) {
        return activity.springBackLayout;
    }

    static void clearSearchResults(AutoStartManagementActivity activity) {
        activity.clearSearchList();
    }

    static void refreshList(AutoStartManagementActivity activity) {
        activity.updateListVisibility();
    }

    static void onSearchTextChanged(AutoStartManagementActivity activity, String query) {
        activity.filterApps(query);
    }

    /**
     * A query that trims to empty clears the results and gives the adapter an empty filtered list.
     * Whitespace-only input such as "  " still counts as non-empty input for accessibility, while
     * an empty box turns accessibility off.
     */
    private void filterApps(String searchText) {
        String trimmedText = searchText.trim();
        if (!TextUtils.isEmpty(trimmedText)) {
            updateSearchResult(trimmedText);
            AccessibilityUtils.setViewsImportantForAccessibility(true, this.recyclerView);
            AccessibilityUtils.setViewsImportantForAccessibility(true, this.springBackLayout);
        } else {
            clearSearchList();
            refreshSearchAdapter();
            boolean searchInputEmpty = TextUtils.isEmpty(searchText);
            AccessibilityUtils.setViewsImportantForAccessibility(!searchInputEmpty, this.recyclerView);
            AccessibilityUtils.setViewsImportantForAccessibility(!searchInputEmpty, this.springBackLayout);
        }
    }

    private void refreshSearchAdapter() {
        this.adapter.setFilteredList(this.searchResults);
    }

    /**
     * Collects matches into a single SEARCH group. An app matches if its label contains the query
     * ignoring case, or if its name index's primary text starts with the query, or if its
     * secondary text contains it. For example, "ma" matches the label "Gmail" because "gmail"
     * contains "ma" at index 1.
     */
    private void updateSearchResult(String searchKeyword) {
        clearSearchList();
        AutoStartGroup searchGroup = new AutoStartGroup();
        searchGroup.setStatus(AutoStartState.SEARCH);
        ArrayList<AppPermissionInfo> matchedApps = new ArrayList<>();
        searchGroup.setApps(matchedApps);
        this.searchResults.add(searchGroup);
        // Searches the same group set the list is showing, chosen by `showSystemApp`. Before the
        // first load it searches nothing and shows an empty result.
        ArrayList<AutoStartGroup> groupsToSearch = this.loadResult != null ? (this.showSystemApp ? getCurrentData().denied : getCurrentData().allowed) : null;
        if (groupsToSearch == null) {
            groupsToSearch = new ArrayList<>();
        }
        for (int i = 0; i < groupsToSearch.size(); i++) {
            for (AppPermissionInfo info : (ArrayList<AppPermissionInfo>) groupsToSearch.get(i).getApps()) {
                TextBufferPair pyInfo = info.getPyInfo();
                if (info.getLabel().toLowerCase().indexOf(searchKeyword.toLowerCase()) >= 0 ||
                        (pyInfo != null &&
                                (pyInfo.primary.toString().toLowerCase().startsWith(searchKeyword.toLowerCase()) ||
                                        pyInfo.secondary.toString().toLowerCase().contains(searchKeyword.toLowerCase())))) {
                    matchedApps.add(info);
                }
            }
        }
        refreshSearchAdapter();
    }

    /**
     * Requires `loadResult` to be non-null. It returns the work-profile lists when
     * `showWorkProfileApp` is set and the main user's lists otherwise.
     */
    public AppCategoryLists getCurrentData() {
        return this.showWorkProfileApp ? this.loadResult.systemApps : this.loadResult.userApps;
    }

    @Override
    public void onClick(View view) {
        // The more button opens the popup. The search icon starts search mode; any other view is
        // ignored.
        if (view != this.searchIcon) {
            if (view == this.moreButton) {
                this.popupMenu.show();
                return;
            }
            return;
        }
        // The action bar is expanded only when the list is scrolled to its first item, and
        // collapsed otherwise, before the search bar appears.
        if (((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
            getAppCompatActionBar().setExpandState(1);
        } else {
            getAppCompatActionBar().setExpandState(0);
        }
        startSearchMode(this.actionModeCallback);
    }

    /**
     * Clears the search flag before `updateListVisibility`, because that method does nothing while
     * `isSearching` is true.
     */
    public void exitSearchMode() {
        if (this.searchActionMode != null) {
            this.searchActionMode = null;
        }
        this.isSearching = false;
        updateListVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the views, adapter and listener, starts the loader, restores the two display flags,
     * and only then builds the popup, so its entries match the restored flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.auto_start_management);
        setExtraHorizontalPaddingEnable(true);

        initActionBarViews();
        this.emptyView = findViewById(R.id.game_uninstall_empty_view);
        this.progressBar = (ProgressBar) findViewById(R.id.auto_start_management_progress_bar);
        this.recyclerView = (RecyclerView) findViewById(R.id.auto_start_management_recycler_view);
        this.anchorView = findViewById(R.id.auto_start_management_anchor_view);
        this.springBackLayout = (SpringBackLayout) findViewById(R.id.auto_start_management_spring_back_layout);

        this.anchorView.setVisibility(View.GONE);
        this.adapter = new AutoStartAdapter(this);
        this.adapterCallback = new SwitchChangeListener(this);
        this.adapter.setListener(this.adapterCallback);
        this.adapter.setCallback(this);

        this.recyclerView.setAdapter(this.adapter);
        // Card decoration and window background apply only when the device tier level is above 1.
        // `onExtraPaddingChanged` depends on this decoration being at index 0.
        if (DeviceTierUtils.getLevel() > 1) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.text_view_holder_background_resource);
            window.setBackgroundDrawable(new ColorDrawable(color));
            miuix.recyclerview.card.BaseCardItemDecoration decoration = new miuix.recyclerview.card.BaseCardItemDecoration(this);
            this.recyclerView.addItemDecoration(decoration);
        }
        LoaderManager.getInstance(this).initLoader(112, null, this);
        this.recyclerView.setHasFixedSize(true);

        // Saved flags are restored after `initLoader`. Both `updateListVisibility` and
        // `updateMenuItems` read these fields, and `applyLoadResult` calls both when the load
        // completes.
        if (savedInstanceState != null) {
            this.showSystemApp = savedInstanceState.getBoolean("ShowSystemApp", false);
            this.showWorkProfileApp = savedInstanceState.getBoolean("ShowWorkProfileApp", false);
        }
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off first and then the animator is removed, so list updates
        // are applied without any item animation.
        this.recyclerView.setItemAnimator(null);
        initPopupMenu();
        adapterNevgation(this.recyclerView);
    }

    public static boolean dispatchMenuItem(AutoStartManagementActivity activity, MenuItem item) {
        return activity.onPopupItemSelected(item);
    }

    /**
     * Shows the progress bar when a new loader is created; `applyLoadResult` hides it.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        this.loader = new AutoStartLoader();
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        return this.loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        applyLoadResult(loader, (AutoStartData) data);
    }

    /**
     * Stores the new data, refreshes the list and menu, and, if a search is open with text in it,
     * runs the query again against the new data.
     */
    public void applyLoadResult(Loader loader, AutoStartData result) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        this.loadResult = result;
        updateListVisibility();
        updateMenuItems();
        if (this.isSearching) {
            String searchQuery = ((TextView) this.searchActionMode.getSearchInput()).getText().toString();
            if (!TextUtils.equals(searchQuery, "")) {
                filterApps(searchQuery);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Cancels the load and every queued force-stop and permission write before the activity goes
     * away, so no task later writes or stops an app for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (this.loader != null) {
            this.loader.cancelLoad();
        }
        // Removes every message on the static handler, including stops scheduled while this
        // activity was alive.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }
        if (this.pendingTasks != null && this.pendingTasks.size() > 0) {
            for (PermissionSetTask task : this.pendingTasks) {
                task.cancel(true);
            }
            this.pendingTasks.clear();
        }
        if (this.permissionTask != null) {
            this.permissionTask.cancel(true);
        }
        LoaderManager.getInstance(this).destroyLoader(112);
        super.onDestroy();
    }

    /**
     * Only on devices that got the card decoration, both horizontal paddings are set to the extra
     * padding plus three spacing units converted to pixels. For example, extra padding 20 with a
     * spacing token of 4 and a density of 3 gives 20 + 36 = 56.
     */
    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        if (DeviceTierUtils.getLevel() > 1) {
            RecyclerView.ItemDecoration decoration = this.recyclerView.getItemDecorationAt(0);
            if (decoration instanceof miuix.recyclerview.card.BaseCardItemDecoration) {
                int padding = (int) (extraPadding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
                miuix.recyclerview.card.BaseCardItemDecoration sdkDecoration = (miuix.recyclerview.card.BaseCardItemDecoration) decoration;
                sdkDecoration.w(padding);
                sdkDecoration.v(padding);
                if (this.recyclerView.getAdapter() != null) {
                    this.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * `isResumed` tells `SwitchChangeListener` whether toggles should be acted on.
     */
    @Override
    protected void onPause() {
        this.isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.isResumed = true;
        super.onResume();
        CacheCleaner.trackPageOpen("1");
    }

    /**
     * Only the two display flags are saved; the app lists are loaded again by the loader.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ShowSystemApp", this.showSystemApp);
        outState.putBoolean("ShowWorkProfileApp", this.showWorkProfileApp);
    }

    /**
     * Sets `isSearching` before the action mode starts, so list refreshes from the load or the
     * menu do not replace search results. Done is set as the keyboard action for the search input.
     */
    public void startSearchMode(SearchActionMode.Callback actionModeCallback) {
        this.isSearching = true;
        this.searchActionMode = (SearchActionMode) startActionMode(actionModeCallback);
        this.searchActionMode.setAnchorApplyExtraPaddingByUser(true);
        ((TextView) this.searchActionMode.getSearchInput()).setImeOptions(6);
    }
}
