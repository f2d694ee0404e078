/*
 * A fragment where the user chooses which installed apps go on the widget black list. A loader
 * builds two lists on a background thread: the black-listed entries and every launchable app.
 * onLoadFinished swaps those lists in. Tapping an entry flips its state, writes the change through
 * XSpaceUtils and asks AppPredictService to refresh. A search action mode filters the full list by
 * title and, once it ends, restores the selected list. The entry objects are shared between
 * selectedList and allList, so changing an entry's enabled flag shows in both lists.
 */
package com.miui.apppredict.fragment;

import quarator.AppEntry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache2.AppInfoHelper;

import com.miui.appmanager.AppManageUtils;
import com.miui.apppredict.service.AppPredictService;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ViewUtils2;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securitycenter.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.Fragment;
import miuix.recyclerview.widget.RecyclerView;
import miuix.view.SearchActionMode;

/**
 * Lets the user pick apps for the widget black list. The screen shows selectedList by default and
 * allList while searching. Both lists are rebuilt by loadAppList on the loader thread and swapped
 * in by onLoadFinished on the UI thread.
 */
public class WidgetBlackListSettingFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    /**
     * Entries whose isEnabled is false sort before those where it is true, and ties go to
     * locale-aware title order. For example, a disabled "Zoo" comes before an enabled "App", and
     * two disabled entries "Maps" and "Clock" sort to Clock, then Maps.
     */
    public static final Comparator<AppEntry> NAME_COMPARATOR = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppEntry app1, AppEntry app2) {
            if (!app1.isEnabled() && app2.isEnabled()) {
                return -1;
            }
            if (app1.isEnabled() && !app2.isEnabled()) {
                return 1;
            }
            return collator.compare(app1.getTitle(), app2.getTitle());
        }
    };
    private Activity activity;
    private AppListAdapter adapter;
    /**
     * Swapped for a new list by onLoadFinished, so code holding the old reference no longer sees
     * later loads.
     */
    private ArrayList allList = new ArrayList();
    private View animateView;
    private View searchAnchorView;
    private TextView titleView;
    private TextView hintView;
    private PackageManager packageManager;
    private RecyclerView recyclerView;
    private ArrayList selectedList = new ArrayList();
    private EmptyView emptyView;
    private ActionMode searchActionMode;
    /**
     * Tracks whether the first onResume after onActivityCreated has already passed.
     */
    private boolean loaded;
    /**
     * Ignored outside search mode. Text is trimmed first, so a key of only spaces shows the whole
     * allList in load order rather than filtered results.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (isSearchMode()) {
                String key = editable.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    adapter.setItems(allList, emptyView, false);
                    return;
                }
                WidgetBlackListSettingFragment.this.updateSearchResult(key);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * While searching, the input feeds searchWatcher. When search ends, the listener is removed,
     * search mode is cleared and the list returns to the black-listed entries.
     */
    private SearchActionMode.Callback actionModeCallback = new SearchActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SearchActionMode generalSearcMode = (SearchActionMode) mode;
            // The anchor and animate views are the search container and the list parent found in
            // onInflateView.
            generalSearcMode.setAnchorView((View) searchAnchorView);
            generalSearcMode.setAnimateView((View) animateView);
            ((TextView) generalSearcMode.getSearchInput()).addTextChangedListener(searchWatcher);
            // The empty view and section title are hidden while searching and restored on exit.
            emptyView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            TextView mInput = (TextView) ((SearchActionMode) mode).getSearchInput();
            mInput.removeTextChangedListener(searchWatcher);
            exitSearchMode();
            titleView.setVisibility(View.VISIBLE);
            // This also applies toggles made during the search, because toggleItem edits
            // selectedList before it finishes the mode.
            adapter.setItems(selectedList, emptyView, false);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };

    /**
     * Called from onDestroyActionMode; clearing the field is what makes isSearchMode false.
     */
    public void exitSearchMode() {
        if (searchActionMode != null) {
            searchActionMode = null;
        }
    }

    public boolean isSearchMode() {
        return searchActionMode != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onAttach having stored activity before this point.
        packageManager = activity.getPackageManager();
        // Fetched before the call below, so a non-null loader means one survived from before this
        // fragment instance. On API 24+ with saved state, that case also takes the restartLoader call.
        Loader loader = getActivity().getSupportLoaderManager().getLoader(100);
        LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        loaderManager.initLoader(100, null, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && savedInstanceState != null && loader != null) {
            loaderManager.restartLoader(100, null, this);
        }
        // Reset here so the resume right after this creation does not start a second load.
        loaded = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_WidgetSetting);
    }

    /**
     * The loader calls loadAppList from loadInBackground, so the list building runs off the UI
     * thread; onLoadFinished expects the two-element list it returns.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        FragmentActivity activity = getActivity();
        return new AsyncAppLoader(activity) {
            public ArrayList getApps() {
                return loadAppList();
            }

            @Override
            public Object loadInBackground() {
                return this.getApps();
            }
        };
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.widget_black_list_view, null);
        animateView = mView.findViewById(R.id.list_parent);
        emptyView = mView.findViewById(R.id.list_empty_view);
        titleView = mView.findViewById(R.id.searchable_items_group);
        recyclerView = mView.findViewById(R.id.app_list_view);
        searchAnchorView = mView.findViewById(R.id.search_container);
        // The search box's input field, whose hint is later set to the count of listed apps.
        hintView = searchAnchorView.findViewById(android.R.id.input);
        FragmentActivity activity = getActivity();
        adapter = new AppListAdapter(activity);
        // Each tap goes to toggleItem with the adapter position and its entry.
        adapter.setItemClickListener((position, entry) -> toggleItem(position, entry));
        Activity targetActivity = this.activity;
        LinearLayoutManager manager = new LinearLayoutManager(targetActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Applies insets to the list view before any data arrives.
        ViewUtils2.applyInsets(recyclerView, true, false);
        searchAnchorView.setOnClickListener(view -> openSearch(view));
        emptyView.setHintView(R.string.app_manager_example_apps_hint);
        return mView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object loadData) {
        ArrayList result = (ArrayList) loadData;
        selectedList = (ArrayList) result.get(0);
        allList = (ArrayList) result.get(1);
        onLoadedApps(loader, selectedList);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onActivityCreated, which already started loader 100. Only later
        // resumes, such as returning to the screen, reach the restartLoader call.
        if (!loaded) {
            loaded = true;
        } else {
            getLoaderManager().restartLoader(100, null, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * If startActionMode returns null, searchActionMode stays null and the fragment stays out of
     * search mode.
     */
    public void startSearchMode(SearchActionMode.Callback searchCallback) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        searchActionMode = activity.startActionMode(searchCallback);
    }

    public void onLoadedApps(Loader loader, ArrayList apps) {
        // The empty view is hidden only when entries exist; an empty selected list leaves its
        // visibility to the adapter and earlier state.
        if (!selectedList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(apps, emptyView, false);
        TextView textView = hintView;
        Resources resources = getResources();
        int totalNum = allList.size();
        int size = allList.size();
        // allList's size is both the plural quantity and the format argument, so the hint shows
        // how many apps can be searched.
        String text = resources.getQuantityString(R.plurals.miin_black_list_search_hint,
                totalNum, size);
        textView.setHint(text);
    }

    /**
     * Runs from loadInBackground. Builds fresh lists so a reload doesn't duplicate entries.
     * Returns a pair: the black-listed entries first, then every listed app.
     */
    private ArrayList loadAppList() {
        AppEntry entry;
        ArrayList selected = new ArrayList();
        ArrayList all = new ArrayList();
        // Holds plain package names, plus the keys made by toXspacePackage for user 999.
        Set blackList = XSpaceUtils.getBlackList();
        AppInfoHelper helper = AppInfoHelper.getInstance(getActivity());
        List installedApp = helper.getInstalledPackages();
        // Copied so user 999's packages can be appended without touching the helper's list.
        ArrayList targetApps = new ArrayList(installedApp);

        // Only when the current user is 0 and isXSpaceEnabled is true are the packages of user 999
        // fetched as well.
        if (UserUtils.getCurrentUserId() == 0) {
            Activity act = getActivity();
            if (AppManageUtils.isXSpaceEnabled(act)) {
                int targetUserId = 999;
                List privateInfo = AppManageUtils.getInstalledPackagesAsUser(packageManager,
                        PackageManager.GET_SIGNATURES, targetUserId);
                if (privateInfo != null && !privateInfo.isEmpty()) {
                    // Appended only when targetApps does not already contain every one of them, as
                    // judged by equals.
                    if (!targetApps.containsAll(privateInfo)) {
                        targetApps.addAll(privateInfo);
                    }
                }
            }
        }
        Iterator iter = targetApps.iterator();
        while (iter.hasNext()) {
            PackageInfo target = (PackageInfo) iter.next();
            String packageName = target.packageName;
            // Packages in the widget exclusion set never appear on this screen.
            if (AppFilterUtils.excludedFromWidgetPackages
                    .contains(packageName)) {
                continue;
            }
            // Packages with no launch intent are skipped, so only launchable apps are listed.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                continue;
            }
            int userId = UserUtils.getUserId(target.applicationInfo.uid);
            String label = "";
            // When reading the label fails, the error is logged and the entry gets a null label.
            try {
                String tmpPackageName = target.packageName;
                label = helper.getAppInfo(target.applicationInfo).getLabel();
            } catch (Exception excption) {
                Log.e("AppPredict", "getAppLabel error", excption);
                label = null;
            }
            // A black-listed app is added as enabled to both lists; every other app goes into the
            // full list only, as disabled.
            if (userId != 999 && blackList.contains(packageName)) {
                entry = new AppEntry(packageName, label, userId,
                        target.applicationInfo.uid, true);
                selected.add(entry);
                all.add(entry);
                continue;
            }
            // apps of user 999 are kept in the black list under a separate key
            if (userId == 999 && blackList.contains(XSpaceUtils.toXspacePackage(packageName))) {
                entry = new AppEntry(packageName, label, 999, target.applicationInfo.uid, true);
                selected.add(entry);
                all.add(entry);
                continue;
            }
            entry = new AppEntry(packageName, label, userId, target.applicationInfo.uid, false);
            all.add(entry);
        }
        ArrayList result = new ArrayList();
        result.add(selected);
        result.add(all);
        return result;
    }

    /**
     * Flips one entry between black-listed and not. Removing drops it from selectedList, and
     * adding appends it at the end, unsorted. The change is saved under the same key form that
     * loadAppList checks.
     */
    private void toggleItem(int index, AppEntry entry) {
        String key;
        // A value of 999 picks the separate key form, matching how loadAppList looks up user 999's
        // apps.
        if (entry.getCount() == 999) {
            key = XSpaceUtils.toXspacePackage(entry.getPackageName());
        } else {
            key = entry.getPackageName();
        }
        if (entry.isEnabled()) {
            selectedList.remove(entry);
            entry.setEnabled(false);
            XSpaceUtils.removeBlackList(key);
        } else {
            selectedList.add(entry);
            entry.setEnabled(true);
            XSpaceUtils.addBlackList(key);
        }
        // Finishing search runs onDestroyActionMode, which redraws the selected list; outside
        // search the adapter is refreshed here directly.
        if (isSearchMode()) {
            searchActionMode.finish();
        } else {
            adapter.setItems(selectedList, emptyView, false);
        }
        Context ctx = getContext();
        // Asks the prediction service to refresh after every toggle, so the widget picks up the
        // change.
        AppPredictService.requestUpdateList(ctx);
    }

    private void openSearch(View view) {
        startSearchMode(actionModeCallback);
    }

    public void toggleItemFromAdapter(int index, AppEntry entry) {
        toggleItem(index, entry);
    }

    public void onSearchButtonClicked(View view) {
        openSearch(view);
    }

    /**
     * Case-insensitive substring match on titles, checked against allList in full. For example,
     * "cal" matches "Calendar" and "Local News". The results are re-sorted so entries not yet
     * black-listed come first.
     */
    private void updateSearchResult(String searchTarget) {
        ArrayList resultList = new ArrayList();
        Iterator itor = allList.iterator();
        while (itor.hasNext()) {
            AppEntry entry = (AppEntry) itor.next();
            if (entry.getTitle().toLowerCase().contains(searchTarget.toLowerCase())) {
                resultList.add(entry);
            }
        }
        Collections.sort(resultList, NAME_COMPARATOR);
        // Only search results pass true as the third argument.
        adapter.setItems(resultList, emptyView, true);
    }
}
