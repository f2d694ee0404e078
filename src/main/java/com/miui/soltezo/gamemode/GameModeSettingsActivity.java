/*
 * Shows a settings screen that lists game-mode apps read through GameSettingsHelper, with a search
 * box that filters the list by app label. onCreate builds the views and starts a loader that runs
 * loadApps in the background. onLoadFinished hands the result to showAppList, which stores it in
 * appList and either shows the empty view or submits the list to the adapter. Tapping the search
 * view starts a SearchActionMode whose callback attaches searchTextWatcher, so each text change
 * either filters appList or restores it. Ending the mode detaches the watcher, and exitSearchMode
 * clears searchMode and resubmits the full list.
 */
package com.miui.soltezo.gamemode;

import privitor.SceneAdapter;
import privitor.PriviTorManager;

import app.common.IoUtils;

import gamemode.GameModeAppInfo;

import reflect.ReflectionUtils;

import collection.CollectionUtils2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.soltezo.model.AppItem;
import com.miui.soltezo.utils.GameSettingsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.recyclerview.card.CardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import miuix.view.SearchActionMode;
import com.miui.securitycenter.R;

public class GameModeSettingsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
    /**
     * This loader id is used both to start the app list loader in onCreate and to destroy it in
     * showAppList once results arrive.
     */
    private static final int LOADER_ID_APP_LIST = 421;

    private SceneAdapter adapter;
    private PackageManager packageManager;
    /**
     * Holds the result of the reflective AppGlobals.getPackageManager call; it stays null if that
     * call throws, and loadApps passes it to ActivityLauncher.getApplicationInfo.
     */
    private Object packageManagerService;
    /**
     * Holds the full, unfiltered result of the last load; search results are subsets of it, and it
     * is resubmitted when the query is blank or search ends.
     */
    private List appList;

    private RecyclerView recyclerView;

    private TextView searchInput;
    /**
     * Set by startSearchMode and cleared by exitSearchMode; isSearchMode treats any non-null value
     * as search mode.
     */
    private SearchActionMode searchMode;
    private View emptyView;
    private View searchView;

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes are ignored unless searchMode is set. A query of only spaces trims to
            // empty and shows all of appList; "  chess " filters by "chess".
            if (isSearchMode()) {
                String query = s.toString().trim();
                if (TextUtils.isEmpty(query)) {
                    submitList(appList);
                } else {
                    updateSearchResult(query);
                }
            }
        }
    };
    
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only taps on the search view start search mode.
            if (v == searchView) {
                startSearchMode(searchModeCallback);
            }
        }
    };

    private SearchActionMode.Callback searchModeCallback = new SearchActionMode.Callback() {
        // The activity is held weakly; if it has been cleared, onCreateActionMode returns false,
        // and the action mode is not created.
        private WeakReference activityRef = new WeakReference(GameModeSettingsActivity.this);

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            GameModeSettingsActivity activity = (GameModeSettingsActivity) activityRef.get();
            if (activity == null) {
                return false;
            }

            SearchActionMode searchActionMode = (SearchActionMode) mode;
            // Anchors the search bar to the search view and animates the list with it, then
            // attaches the watcher so typed text drives filtering.
            searchActionMode.setAnchorView(activity.searchView);
            searchActionMode.setAnimateView(activity.recyclerView);
            ((TextView) searchActionMode.getSearchInput()).addTextChangedListener(activity.searchTextWatcher);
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
            ((TextView) ((SearchActionMode) mode).getSearchInput()).removeTextChangedListener(searchTextWatcher);
            exitSearchMode();
        }
    };

    /**
     * Builds one GameModeAppInfo per cursor row, carrying the row's gravity and ratio. A row is
     * skipped when no ApplicationInfo is found, when the package has no launch intent, when its
     * uid is 999, when isValidApp rejects it, or when DeviceWindowUtils excludes the package. An
     * exception stops reading and reports the package and uid of the row being read to
     * notifyError; these are null and -1 if no row was reached. The apps gathered so far are still
     * returned, and the cursor goes to IoUtils.close on every path.
     */
    private List loadApps() {
        Cursor cursor = null;
        String currentPackageName = null;

        int currentUid = -1;
        List apps = new ArrayList();
        try {
            cursor = GameSettingsHelper.query(this, 0);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    currentPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    currentUid = cursor.getInt(cursor.getColumnIndexOrThrow("package_uid"));
                    int gravity = cursor.getInt(cursor.getColumnIndexOrThrow("game_gravity"));
                    String ratio = cursor.getString(cursor.getColumnIndexOrThrow("game_ratio"));
                    ApplicationInfo appInfo = ActivityLauncher.getApplicationInfo(this.packageManagerService, currentPackageName, currentUid);
                    if (appInfo != null) {
                        Intent intent = this.packageManager.getLaunchIntentForPackage(currentPackageName);
                        if (intent != null) {
                            if (currentUid == 999) {
                                continue;
                            } else if (!ActivityLauncher.isValidApp(appInfo) || DeviceWindowUtils.isPackageExcluded(this, currentPackageName, 0)) {
                                continue;
                            } else {
                                // Label and icon are loaded here, while the loader works in the
                                // background, and the row's gravity and ratio are then copied onto
                                // the item.
                                GameModeAppInfo gameModeAppInfo = new GameModeAppInfo(appInfo, true, appInfo.loadLabel(this.packageManager), appInfo.loadIcon(this.packageManager));
                                gameModeAppInfo.gravity = gravity;
                                gameModeAppInfo.ratioString = ratio;
                                apps.add(gameModeAppInfo);
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            GameSettingsHelper.notifyError(this, currentPackageName, currentUid, true, 1);
        } finally {
            IoUtils.close(cursor);
        }
        return apps;
    }

    /**
     * Does a case-insensitive substring match on each label from ActivityLauncher.getAppLabel and
     * keeps the order of appList; for example, the query "war" matches "Star Wars".
     */
    private void updateSearchResult(String query) {
        List matches = new ArrayList();
        Iterator iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppItem appItem = (AppItem) iterator.next();
            String label = ActivityLauncher.getAppLabel(this, appItem.getAppInfo());
            if (label.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
                matches.add(appItem);
            }
        }
        submitList(matches);
    }

    /**
     * The loader is destroyed as soon as results arrive, so this result is not delivered again.
     * When CollectionUtils2 reports the data as empty, the list and search view are hidden and the
     * empty view is shown; otherwise the full list is shown and submitted.
     */
    public void showAppList(Loader loader, List data) {
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_APP_LIST);

        String hint = getString(R.string.game_mode_settings_app_list);
        searchInput.setHint(hint);
        this.searchInput.setContentDescription(hint);
        appList = data;
        if (CollectionUtils2.isEmpty(data)) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.searchView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.searchView.setVisibility(View.VISIBLE);
            submitList(this.appList);
        }
    }

    public void submitList(List list) {
        this.adapter.setItems(list);
    }

    /**
     * Clears search mode and resubmits the full appList, undoing any filter applied by
     * updateSearchResult.
     */
    public void exitSearchMode() {
        if (this.searchMode != null) {
            this.searchMode = null;
        }
        submitList(this.appList);
    }

    public boolean isSearchMode() {
        return this.searchMode != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the support check. If PriviTorManager reports that size compat
        // is unsupported, the activity finishes and no loader is started.
        setNeedHorizontalPadding(false);
        setContentView(R.layout.game_mode_settings);
        if (!PriviTorManager.isSizeCompatSupported()) {
            Log.i("GameModeSettingsActivity", "unsupport game size mode");
            finish();
            return;
        }
        this.packageManager = getPackageManager();
        try {
            // Calls the static AppGlobals.getPackageManager through reflection with no arguments;
            // a failure is only printed, which leaves packageManagerService null for loadApps.
            this.packageManagerService = ReflectionUtils.invokeMethod(Class.forName("android.app.AppGlobals"), "getPackageManager", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setSpringEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.searchView = findViewById(R.id.search_text_view);
        this.emptyView = findViewById(R.id.empty_view);
        this.adapter = new SceneAdapter(this);
        this.recyclerView.addItemDecoration(new CardItemDecoration(this));
        this.recyclerView.setAdapter(this.adapter);
        this.searchView = findViewById(R.id.search_text_view);
        // The search input is the android.R.id.input child of the search view; showAppList later
        // sets its hint and content description.
        this.searchInput = (TextView) this.searchView.findViewById(android.R.id.input);
        this.searchView.setOnClickListener(searchClickListener);
        // Starts the app list loader or reconnects to an existing one; its results arrive in
        // onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_APP_LIST, null, this);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.game_mode_settings_decor_view_background_color));
    }

    /**
     * Returns an AsyncAppLoader whose background work is loadApps; the id and args are not
     * consulted.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        return new AsyncAppLoader(this) {
            public List getApps() {
                return loadApps();
            }

            @Override
            public Object loadInBackground() {
                return getApps();
            }
        };
    }

    public void onLoaderReset(Loader loader) {

    }

    /**
     * Casts the loader result to a List and passes it to showAppList, which LoaderManager calls on
     * the main thread.
     */
    public void onLoadFinished(Loader loader, Object data) {
        showAppList(loader, (List) data);
    }

    /**
     * startActionMode calls the callback's onCreateActionMode first; if that returns false, the
     * mode comes back null, so searchMode stays null and isSearchMode remains false.
     */
    public void startSearchMode(SearchActionMode.Callback callback) {
        this.searchMode = (SearchActionMode) startActionMode(callback);
    }
}
