/*
 * Shows the user's installed apps in two lists, privacy-protected apps and the other apps, and
 * lets a tap switch an app between them. The app list is built on a background loader (id 320) by
 * loadAppGroups and handed to applyLoadedGroups, which stores it in groups, counts the apps and
 * sorts each group. A tap goes through toggleEnableState, which saves the new state and then moves
 * the app between the groups in place. Search builds a throwaway result group from groups and
 * never changes it. onAttach must run before onActivityCreated, which needs the activity and
 * starts the loader; each later onResume reloads the list.
 */
package com.miui.jalsaro.ui;

import androidx.core.graphics.Insets;
import appmodel.ManagedAppGroup;

import appmodel.ManagedApp;

import privacy.whitelist.JalsaRoWhiteHelper;
import privacy.whitelist.PrivacyAppHelper;
import privacyhelper.JalsaRoSettings;

import privacydialog.ConfirmDialog;

import privacyevents.PrivacyEvents;

import app.util3.ActivityStateUtils;

import appgroup.GroupType;

import app.cache2.AppInfoHelper;

import decoration.ListSpacingDecoration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.AccessibilityUtils;
import app.fraud.AssetUtils;
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.Fragment;
import miuix.recyclerview.widget.RecyclerView;
import miuix.view.SearchActionMode;

import org.json.JSONArray;
import org.json.JSONObject;

public class JalsaRoManageFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ArrayList<ManagedAppGroup>>, View.OnClickListener {
    // ArrayList for app information
    private ArrayList<ManagedAppGroup> groups = new ArrayList<>();
    /**
     * Built in onActivityCreated; it supplies the stored count of protected apps used for group
     * titles and for deciding whether to confirm.
     */
    private JalsaRoSettings appSettings;
    /**
     * Last trimmed search text; exitSearchMode does not clear it, so applyLoadedGroups only
     * re-applies it while a search mode is active.
     */
    private String searchQuery;
    /**
     * Non-null exactly while search is active: startSearchMode sets it and exitSearchMode, run
     * from onDestroyActionMode, sets it back to null.
     */
    private SearchActionMode searchActionMode;
    private TextView hintView;
    private RecyclerView recyclerView;
    private JalsaRoManageAdapter adapter;
    /**
     * False until the first onResume, which must not restart the loader that initLoader has just
     * started.
     */
    private boolean firstResumeDone;
    /**
     * Total apps across all loaded groups, set by applyLoadedGroups; refreshEnableState takes the
     * stored protected count from it to get the enabled count.
     */
    private int appCount;
    private PackageManager packageManager;
    private View searchEntryView;
    /**
     * Fetched in onAttach from the "security" system service and asked, package by package,
     * whether each app is protected.
     */
    private miui.security.SecurityManager securityManager;
    private TextView emptyView;
    private Activity activity;
    /**
     * The last confirm dialog shown; dismissing it, including the dismiss done in onPause, runs
     * its listener and toggles the app.
     */
    private ConfirmDialog searchDialog;
    // Text watcher for search
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits are ignored unless a search action mode is open.
            if (isSearchMode()) {
                searchQuery = s.toString().trim();
                boolean isEmpty = TextUtils.isEmpty(searchQuery);
                // The list is hidden from accessibility while the query is empty and shown once
                // text is typed; for example, "ma" exposes it.
                AccessibilityUtils.setViewsImportantForAccessibility(!isEmpty, recyclerView);
                // An empty query gives an empty result group whose title carries a count of 0.
                updateSearchResult(searchQuery);
            }
        }
    };
    private SearchActionMode.Callback searchCallback = new SearchActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SearchActionMode searchMode = (SearchActionMode) mode;
            searchMode.setAnchorApplyExtraPaddingByUser(true);
            // Ties the search bar to the entry view the user tapped and moves the recycler view
            // with it during the animation.
            searchMode.setAnchorView(searchEntryView);
            searchMode.setAnimateView(recyclerView);
            TextView searchInput = (TextView) searchMode.getSearchInput();
            searchInput.setHint(R.string.jalsa_ro_manage_search_input_hint);
            // The watcher stays attached only while this mode lives, because onDestroyActionMode
            // removes it.
            searchInput.addTextChangedListener(searchWatcher);
            // The list stays hidden from accessibility until a query is typed, matching the
            // empty-query case in afterTextChanged.
            AccessibilityUtils.setViewsImportantForAccessibility(false, recyclerView);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            TextView searchInput = (TextView) ((SearchActionMode) mode).getSearchInput();
            searchInput.removeTextChangedListener(searchWatcher);
            // Clearing the mode first makes isSearchMode false, so the full groups can replace the
            // single search result group.
            JalsaRoManageFragment.this.exitSearchMode();
            adapter.setGroups(groups);
            AccessibilityUtils.setViewsImportantForAccessibility(true, recyclerView);
        }
    };

    /**
     * Saves the app's state through PrivacyAppHelper first, so the count read back from settings
     * already includes this change. The ENABLED title uses appCount minus that count; any other
     * typed group gets the disabled title. Example: with 10 apps and 3 protected, the titles read
     * 7 and 3. The protection event is sent only when the flag is true.
     */
    private void refreshEnableState(String pkgName, int userId, boolean enabled) {
        PrivacyAppHelper.setPrivacyApp(activity, pkgName, userId, enabled);
        int disabledCount = appSettings.getPrivacyAppCount();
        for (ManagedAppGroup group : groups) {
            GroupType type = group.getType();
            if (type == null) continue;
            if (type == GroupType.ENABLED) {
                int enabledCount = appCount - disabledCount;
                group.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_app_group_title, enabledCount, enabledCount));
            } else {
                group.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_disabled_group_title, disabledCount, disabledCount));
            }
        }
        adapter.notifyGroupsChanged();
        if (enabled) {
            PrivacyEvents.onAppProtected(pkgName);
        }
    }

    private boolean isSearchMode() {
        return searchActionMode != null;
    }

    /**
     * Shows the dialog at the bottom of the screen, full width and unaffected by taps outside it.
     * The toggle waits until the dialog is dismissed, whatever dismisses it. The show-confirm
     * setting is cleared as soon as the dialog appears.
     */
    private void showConfirmDialog(final ManagedApp app) {
        FragmentActivity activity = getActivity();
        searchDialog = new ConfirmDialog(activity, R.style.voice_change_dialog_builder_theme);
        Window localWindow = searchDialog.getWindow();
        View decorView = localWindow.getDecorView();
        // Zero decor padding, bottom gravity and MATCH_PARENT width make the dialog span the whole
        // bottom edge.
        decorView.setPadding(0, 0, 0, 0);
        localWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attrs = localWindow.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        localWindow.setAttributes(attrs);
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
        // Toggle the app once the dialog is dismissed
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                // The dialog can be dismissed while the activity is closing, and toggling then
                // would use resources of a dead activity.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    JalsaRoManageFragment.this.toggleEnableState(app);
                }
            }
        });
        JalsaRoSettings.setShowConfirm(false);
    }

    /**
     * Flips the privacy flag, so true afterwards means the app is now protected. Sync gets the
     * opposite value, whether the app is still unprotected. After saving, blurring the thumbnail
     * and notifying, the app is regrouped. Example: with [ENABLED(A)] and A protected,
     * addAppToGroups gives [DISABLED(A), ENABLED(A)]; updateGroupsForApp then takes A out of
     * ENABLED and drops that empty group, leaving [DISABLED(A)].
     */
    private void toggleEnableState(ManagedApp app) {
        boolean appDisable = app.isPrivacy();
        appDisable = !appDisable;
        app.setPrivacy(appDisable);
        String packageName = app.getPackageName();
        int userId = app.getUserId();
        boolean syncEnabled = JalsaRoSettings.isStateSyncEnabled(this.activity);
        if (syncEnabled) AppManageUtils.syncPrivacyState(packageName, app.getUid(), !appDisable);
        this.refreshEnableState(packageName, userId, appDisable);
        ThumbnailBlurUtils.setPackageBlur(this.activity, packageName, appDisable);
        PrivacyAppHelper.onPrivacyStateChanged(this.activity, appDisable, packageName, app.getUserId());
        addAppToGroups(app);
        updateGroupsForApp(app);
        // While a query is active, the list is rebuilt from the search so the toggled app stays in
        // the results with its new order.
        if (isSearchMode() && !TextUtils.isEmpty(searchQuery)) {
            updateSearchResult(searchQuery);
        } else {
            adapter.setGroups(groups);
        }
        Log.i("PaManageFragment", "updateEnableState: " + packageName);
    }

    /**
     * Bottom padding is the navigation bar inset plus the base padding; the other sides keep their
     * padding. For example, a 48px bar and 16px base padding give 64px. With clipToPadding off,
     * the last rows scroll up above the bar. The insets are returned unconsumed.
     */
    private void applyInsetPadding(RecyclerView recyclerView) {
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets) {
                if (recyclerView != null) {
                    Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    recyclerView.setClipToPadding(false);
                    int bottomInset = navInsets.bottom;
                    int extraPadding = getResources().getDimensionPixelSize(R.dimen.base_dimen_padding);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(),
                            recyclerView.getPaddingTop(),
                            recyclerView.getPaddingRight(),
                            bottomInset + extraPadding);
                }
                return insets;
            }
        });
    }

    /**
     * Matches the query case-insensitively as a substring of each app's label in every group; for
     * example, "ma" matches both "Maps" and "Gmail". Matches are sorted by enabledFirstComparator
     * and wrapped in one SEARCH group titled with the match count. Only the adapter receives it,
     * so groups is left as it was.
     */
    private void updateSearchResult(String query) {
        ArrayList<ManagedAppGroup> result = new ArrayList<>();
        ArrayList<ManagedApp> matched = new ArrayList<>();
        if (!query.isEmpty()) {
            for (ManagedAppGroup group : groups) {
                for (ManagedApp app : group.getApps()) {
                    String label = app.getLabel().toLowerCase();
                    query = query.toLowerCase();
                    if (label.contains(query)) {
                        matched.add(app);
                    }
                }
            }
        }
        Collections.sort(matched, enabledFirstComparator);
        ManagedAppGroup searchResultGroup = new ManagedAppGroup();
        searchResultGroup.setApps(matched);
        searchResultGroup.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_hint_view_hint, matched.size(), matched.size()));
        searchResultGroup.setType(GroupType.SEARCH);
        result.add(searchResultGroup);
        adapter.setGroups(result);
    }

    /**
     * Acts only when fewer than two groups exist. It adds a group holding just this app, titled
     * with a count of 1 and typed by the app's new state. A DISABLED group goes first and an
     * ENABLED group last, the same order loadAppGroups uses. updateGroupsForApp then removes the
     * app from the group it came from.
     */
    private void addAppToGroups(ManagedApp app) {
        if (groups == null || groups.size() >= 2)
            return;
        if (app.isPrivacy()) {
            ArrayList<ManagedApp> list = new ArrayList<>();
            list.add(app);
            ManagedAppGroup disabledGroup = new ManagedAppGroup();
            disabledGroup.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_disabled_group_title, list.size(), list.size()));
            disabledGroup.setType(GroupType.DISABLED);
            disabledGroup.setApps(list);
            // Insert the disabled group to the first position
            groups.add(0, disabledGroup);
        } else {
            ArrayList<ManagedApp> list = new ArrayList<>();
            list.add(app);
            ManagedAppGroup appGroup = new ManagedAppGroup();
            appGroup.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_app_group_title, list.size(), list.size()));
            appGroup.setType(GroupType.ENABLED);
            appGroup.setApps(list);
            groups.add(appGroup);
        }
    }

    /**
     * Reads a JSON array from assets in which each object has an int "type" and a "packages"
     * string array. A missing type becomes Integer.MAX_VALUE, which countComparator sorts after
     * every other type. With no context the result is empty. Any parse error is logged and stops
     * parsing, keeping the rules already read; an object without "packages" fails at
     * packages.length().
     */
    private List loadTopPackageRules() {
        Context context = this.getContext();
        List rules = new ArrayList();
        if (context == null) {
            return rules;
        }
        String rulesFile = "jalsaro_top.json";
        String jsonStr = AssetUtils.readAssetFile(context, rulesFile);
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int type = jsonObject.optInt("type", Integer.MAX_VALUE);
                JSONArray packages = jsonObject.optJSONArray("packages");
                List packageList = new ArrayList();
                for (int j = 0; j < packages.length(); j++) {
                    String pkg = (String) packages.get(j);
                    packageList.add(pkg);
                }
                rules.add(new TopPackageRule(type, packageList));
            }
        } catch (Exception e) {
            Log.e("PaManageFragment", "getInfoFromAssetsFile failed", e);
        }
        return rules;
    }

    /**
     * Runs on the loader's background thread. If the activity is no longer alive it returns an
     * empty list. Returns zero to two groups: DISABLED first, then ENABLED, and a group with no
     * apps is left out.
     */
    private ArrayList<ManagedAppGroup> loadAppGroups() {
        boolean alive = ActivityStateUtils.isAlive(getActivity());
        if (!alive) {
            return new ArrayList<>();
        }
        ArrayList<ManagedAppGroup> result = new ArrayList<>();
        AppInfoHelper appInfos = AppInfoHelper.getInstance(getActivity());
        List<PackageInfo> pkgInfo = appInfos.getInstalledPackages();
        ArrayList<PackageInfo> infoCache = new ArrayList<>(pkgInfo);
        // Only for the owner user with XSpace on, a second list from getInstalledPackagesAsUser is
        // appended. The whole list is added unless every entry is already present.
        if (UserHandle.myUserId() == UserHandle.USER_OWNER
                && AppManageUtils.isXSpaceEnabled(getActivity())) {
            List list = AppManageUtils.getInstalledPackagesAsUser(this.packageManager, PackageManager.GET_SIGNATURES,
                    999);
            if (list != null && list.size() > 0
                    && !infoCache.containsAll(list)) {
                infoCache.addAll(list);
            }
        }
        ArrayList<ManagedApp> disabledApps = new ArrayList<>();
        ArrayList<ManagedApp> enableApps = new ArrayList<>();
        List topApps = loadTopPackageRules();
        int privacyAppState = JalsaRoSettings.getSavedState(Application.getInstance());
        for (PackageInfo info : infoCache) {
            boolean isSystemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isHiddenApp = JalsaRoWhiteHelper.isWhiteApp(info.packageName);
            // System apps and apps listed by JalsaRoWhiteHelper never appear in either group.
            if (isSystemApp || isHiddenApp) {
                continue;
            }
            String label = null;
            try {
                label = appInfos.getAppInfoByPackageName(info.packageName).getLabel();
            } catch (Exception e) {
                Log.e("PaManageFragment", "getAppLabel error", e);
            }
            // Apps whose label lookup fails or returns null are left out of the list.
            if (label == null) {
                continue;
            }
            // The user id comes from the uid, so a copy of an app installed for another user keeps
            // its own user id.
            int userId = UserHandle.getUserId(info.applicationInfo.uid);
            ManagedApp app = new ManagedApp();
            app.setPackageName(info.packageName);
            app.setUserId(userId);
            app.setUid(info.applicationInfo.uid);
            app.setLabel(label);
            // This app is topped?
            for (int i = 0; i < topApps.size(); i++) {
                TopPackageRule topApp = (TopPackageRule) topApps.get(i);
                if (topApp.packages.contains(info.packageName)) {
                    app.setType(topApp.type);
                    break;
                }
            }
            // App that protected by privacy protection
            boolean isProtectedApp = securityManager.isPrivacyApp(info.packageName, userId);
            app.setPrivacy(isProtectedApp);
            // Protected apps are always listed. Unprotected apps are listed only if they have a
            // launch intent, so only launchable apps can be newly protected here.
            if (!isProtectedApp) {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
                if (launchIntent != null) {
                    enableApps.add(app);
                }
            } else {
                disabledApps.add(app);
            }
        }

        if (!disabledApps.isEmpty()) {
            ManagedAppGroup disabledGroup = new ManagedAppGroup();
            disabledGroup.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_disabled_group_title, disabledApps.size(), disabledApps.size()));
            disabledGroup.setType(GroupType.DISABLED);
            disabledGroup.setApps(disabledApps);
            result.add(disabledGroup);
        } else if (privacyAppState == -1) {
            JalsaRoSettings.saveState(Application.getInstance(), 0);
        }
        if (!enableApps.isEmpty()) {
            ManagedAppGroup appGroup = new ManagedAppGroup();
            appGroup.setTitle(getResources().getQuantityString(R.plurals.jalsa_ro_manage_app_group_title, enableApps.size(), enableApps.size()));
            appGroup.setType(GroupType.ENABLED);
            appGroup.setApps(enableApps);
            result.add(appGroup);
        }

        return result;
    }

    // Within those two groups of ArrayList, we need to potentially remove or add the changed app
    private void updateGroupsForApp(ManagedApp app) {
        if (app == null) return;
        // To which group will this app be moved
        boolean blocked = app.isPrivacy();
        Iterator<ManagedAppGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            ManagedAppGroup group = iterator.next();
            ArrayList<ManagedApp> groupApps = group.getApps();
            if (groupApps == null) continue;
            if (group.getType() == GroupType.ENABLED) {
                if (!blocked) {
                    if (!groupApps.contains(app)) {
                        groupApps.add(0, app);
                    }
                } else {
                    groupApps.remove(app);
                    if (groupApps.isEmpty()) {
                        iterator.remove();
                    }
                }
            }
            if (group.getType() == GroupType.DISABLED) {
                if (!blocked) {
                    groupApps.remove(app);
                    if (groupApps.isEmpty()) {
                        iterator.remove();
                    }
                } else {
                    if (!groupApps.contains(app)) {
                        groupApps.add(app);
                    }
                }
            }
        }
        for (ManagedAppGroup group : groups) {
            Collections.sort(group.getApps(), countComparator);
        }
    }

    /**
     * Only drops the reference; the action mode itself is already ending, because
     * onDestroyActionMode is what calls this.
     */
    public void exitSearchMode() {
        if (searchActionMode != null) {
            searchActionMode = null;
        }
    }

    /**
     * Relies on onAttach having stored the activity. The package manager and settings must exist
     * before the loader starts, because loadAppGroups and the click handler use them.
     */
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.activity;
        packageManager = activity.getPackageManager();
        this.appSettings = new JalsaRoSettings(activity);
        LoaderManager.getInstance(this).initLoader(320, null, this);
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The service is cast to miui.security.SecurityManager and must exist before the loader
        // queries it.
        securityManager = (miui.security.SecurityManager) activity.getSystemService("security");
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the search entry view registers this listener, so other clicks do nothing.
        if (v == searchEntryView) {
            startSearchMode(searchCallback);
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setThemeRes(R.style.agent_app_manager_window_theme);
    }

    /**
     * The AsyncAppLoader subclass runs loadAppGroups from loadInBackground, so the package scan
     * happens off the main thread.
     */
    @Override
    public Loader<ArrayList<ManagedAppGroup>> onCreateLoader(int id, Bundle args) {
        FragmentActivity activity = getActivity();
        AsyncAppLoader asyncLoader = new AsyncAppLoader(activity) {
            public ArrayList<ManagedAppGroup> loadGroups() {
                return loadAppGroups();
            }

            @Override
            public ArrayList<ManagedAppGroup> loadInBackground() {
                return loadGroups();
            }
        };
        return asyncLoader;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the loader with the same id used by initLoader and restartLoader, so no result
        // arrives after teardown.
        LoaderManager.getInstance(this).destroyLoader(320);
    }

    @Override
    public android.view.View onInflateView(LayoutInflater inflater, android.view.ViewGroup container,
                                           android.os.Bundle savedInstanceState) {
        // The adapter and click listener are set up here, before the loader can deliver, because
        // applyLoadedGroups calls adapter.setGroups.
        android.view.View view = inflater.inflate(R.layout.jalsa_ro_manage_inflate_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        applyInsetPadding(recyclerView);
        Activity activity = getActivity();
        adapter = new JalsaRoManageAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListSpacingDecoration(requireContext()));
        recyclerView.setClipToPadding(false);
        adapter.setOnAppClickListener(new JalsaRoManageAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(int pos, ManagedApp app) {
                // A confirm dialog appears only when no app is protected yet and the show-confirm
                // setting is on. Otherwise the app is toggled at once and the setting is cleared
                // if it was on. Example: a count of 2 with the setting on toggles straight away
                // and clears the setting.
                JalsaRoSettings appSettings = JalsaRoManageFragment.this.appSettings;
                int state = appSettings.getPrivacyAppCount();
                appSettings = JalsaRoManageFragment.this.appSettings;
                boolean scene = appSettings.shouldShowConfirm();
                // No protected app yet: confirm before the first one
                if (state == 0 && scene) {
                    showConfirmDialog(app);
                } else {
                    toggleEnableState(app);
                    if (scene) {
                        appSettings = JalsaRoManageFragment.this.appSettings;
                        JalsaRoSettings.setShowConfirm(false);
                    }
                }
            }
        });
        searchEntryView = view.findViewById(R.id.search_entry_view);
        hintView = (TextView) searchEntryView.findViewById(android.R.id.input);
        searchEntryView.setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.list_empty_view);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ManagedAppGroup>> loader, ArrayList<ManagedAppGroup> data) {
        // Passes loader results to applyLoadedGroups, which does nothing if the activity has died.
        applyLoadedGroups(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ManagedAppGroup>> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchDialog != null) {
            // Dismissing here fires the dismiss listener, which toggles the app if the activity is
            // not finishing or destroyed.
            searchDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows initLoader, which is already loading. Every later resume
        // restarts loader 320 to scan the packages again.
        if (!firstResumeDone) {
            this.firstResumeDone = true;
        } else {
            LoaderManager.getInstance(this).restartLoader(320, null, this);
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Assumes the host is a miuix AppCompatActivity and that startActionMode returns a
     * SearchActionMode; the stored mode is what makes isSearchMode true.
     */
    public void startSearchMode(SearchActionMode.Callback callback) {
        FragmentActivity activity = getActivity();
        AppCompatActivity appcompat = (AppCompatActivity) activity;
        ActionMode mode = appcompat.startActionMode(callback);
        searchActionMode = (SearchActionMode) mode;
        TextView searchView = (TextView) searchActionMode.getSearchInput();
        // The keyboard shows a Done action rather than a search or enter key.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Replaces groups with the loaded data and counts every app in it. Groups with more than one
     * app are sorted by countComparator. Example: groups of 3 and 5 apps set appCount to 8, and
     * the hint shows 8.
     */
    public void applyLoadedGroups(Loader<ArrayList<ManagedAppGroup>> loader, ArrayList<ManagedAppGroup> data) {
        boolean isAppActive = ActivityStateUtils.isAlive(getActivity());
        if (!isAppActive) return;
        this.groups = data;
        // Update adapter
        adapter.setGroups(data);
        appCount = 0;
        for (ManagedAppGroup group : groups) {
            ArrayList<ManagedApp> apps = group.getApps();
            int appSize = apps.size();
            if (appSize > 0) {
                appCount += appSize;
                if (appSize > 1) {
                    Collections.sort(apps, countComparator);
                }
            }
        }
        // Update adapter
        adapter.setGroups(data);
        // The empty view is only made visible here when there are no apps.
        if (appCount == 0) {
            emptyView.setVisibility(android.view.View.VISIBLE);
        }
        hintView.setHint(
                getResources().getQuantityString(R.plurals.jalsa_ro_manage_hint_view_hint, appCount, appCount));
        // An open search is run again on the new data, so its results reflect the reload.
        if (isSearchMode()) {
            if (searchQuery != null) {
                updateSearchResult(searchQuery);
            }
        }
    }

    /**
     * Sorts by ascending type first, so a type 1 app comes before a type 5 app; apps of equal type
     * are ordered by the locale Collator on their labels.
     */
    public static final Comparator<ManagedApp> countComparator = new Comparator<ManagedApp>() {
        private Collator collator = Collator.getInstance();

        public int compareByCount(ManagedApp app1, ManagedApp app2) {
            // Lower type first, then by label
            if (app1.getType() < app2.getType()) {
                return -1;
            }
            if (app1.getType() > app2.getType()) {
                return 1;
            }
            return collator.compare(app1.getLabel(), app2.getLabel());
        }

        @Override
        public int compare(ManagedApp app1, ManagedApp app2) {
            return compareByCount(app1, app2);
        }
    };

    /**
     * Apps whose privacy flag is set sort before those without it, so a protected "Zoom" precedes
     * an unprotected "Atlas"; ties are broken by the locale Collator.
     */
    public static final Comparator<ManagedApp> enabledFirstComparator = new Comparator<ManagedApp>() {
        private Collator collator = Collator.getInstance();

        public int compareByEnabledState(ManagedApp app1, ManagedApp app2) {
            // Privacy apps first, then by label
            if (!app1.isPrivacy() && app2.isPrivacy()) {
                return 1;
            }
            if (app1.isPrivacy() && !app2.isPrivacy()) {
                return -1;
            }
            return collator.compare(app1.getLabel(), app2.getLabel());
        }

        @Override
        public int compare(ManagedApp app1, ManagedApp app2) {
            return compareByEnabledState(app1, app2);
        }
    };

    // Sort type for the packages listed in the top rules file
    private static class TopPackageRule {
        /**
         * Raw list of package name strings in file order, checked with contains for each scanned
         * app.
         */
        public List packages;
        /**
         * Sort key given to every app this rule matches; countComparator orders lower values
         * first.
         */
        public int type;

        public TopPackageRule(int type, List packages) {
            this.type = type;
            this.packages = packages;
        }
    }
}
