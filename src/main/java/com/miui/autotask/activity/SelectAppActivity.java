/*
 * Lets the user pick launchable apps for a LunchAppItem passed in the "type" extra, then returns
 * that item with the chosen labels and package names as RESULT_OK. A background LoadAppsTask
 * queries launcher activities and fills allApps, the full list, and displayedApps, the rows the
 * adapter shows. The search action mode filters displayedApps from allApps by name and restores it
 * on exit. Taps go through updateSelection, which keeps selectedApps matched to each bean's select
 * flag, and the confirm image is enabled only while selectedApps is non-empty.
 */
package com.miui.autotask.activity;

import androidx.recyclerview.widget.SimpleItemAnimator;
import app.autotask.card.AppSelectAdapter;
import app.cache2.AppInfoHelper;
import decoration.ListSpacingDecoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.autotask.bean.AppInfoBean;
import com.miui.autotask.taskitem.LunchAppItem;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.autotask.BaseSettingActivity;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import miuix.recyclerview.widget.RecyclerView;

public class SelectAppActivity extends BaseSettingActivity {
    /**
     * Non-null only while the search action mode is open; onBackKeyPressed checks it.
     */
    private miuix.view.o_2 actionMode;
    private AppSelectAdapter adapter;
    /**
     * Rows currently shown by the adapter; always changed in place and followed by a notify call.
     */
    ArrayList displayedApps;
    /**
     * Every loaded app, the source that search filtering and action-mode exit copy from.
     */
    ArrayList allApps;
    private View insetsView;
    private RecyclerView recyclerView;
    private View searchView;
    private TextView searchHintView;
    /**
     * Selected AppInfoBean objects; whether the set is empty decides if the confirm image is
     * enabled.
     */
    private HashSet selectedApps;
    private LunchAppItem lunchAppItem;
    /**
     * True allows several selections; set by getActionBarTitle for the condition keys, or restored
     * from saved state.
     */
    private boolean selectEnabled;
    private miuix.view.o_2.b_2 actionModeCallback;
    private TextWatcher searchWatcher;
    private AppSelectAdapter.ItemClickListener itemSelectListener;

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return v -> onBottomClick(v);
    }

    @Override
    protected String getActionBarTitle() {
        // Besides returning the title, this sets selectEnabled, so it must run before the adapter
        // is built in onCreate; an unknown key gives an empty title and single selection.
        if (lunchAppItem == null) {
            return "";
        }
        String title = "";
        // Condition items allow several apps to be selected
        switch (lunchAppItem.getKey()) {
            case "key_start_activity_condition_item":
                selectEnabled = true;
                title = getString(R.string.title_select_start_app);
                break;
            case "key_start_activity_result_item":
                title = getString(R.string.title_select_launch_app);
                break;
            case "key_leave_activity_condition_item":
                selectEnabled = true;
                title = getString(R.string.title_select_exit_app);
                break;
        }
        return title;
    }

    @Override
    protected void onBackKeyPressed() {
        // While the search action mode is open, back does not finish the activity here.
        if (actionMode != null) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app_layout);
        insetsView = findViewById(R.id.select_app_root);
        Object intentItem = getIntent().getSerializableExtra("type");
        // Without a LunchAppItem the activity finishes at once, and none of the views below are
        // set up.
        if (!(intentItem instanceof LunchAppItem)) {
            finish();
            return;
        }
        lunchAppItem = (LunchAppItem)intentItem;
        if (getAppCompatActionBar() != null) {
            ActionBar actionBar = getAppCompatActionBar();
            actionBar.setTitle(getActionBarTitle());
        }
        setTitle(getActionBarTitle());
        searchView = findViewById(R.id.home_alternate_search);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        searchHintView = (TextView)searchView.findViewById(android.R.id.input);
        searchView.setOnClickListener(v -> openActionMode(v));
        // On recreation, the lists, hint and selection come from saved state instead of a fresh
        // load; the saved flag overrides what getActionBarTitle set.
        if (savedInstanceState != null) {
            selectEnabled = savedInstanceState.getBoolean("enableSelect");
            displayedApps = savedInstanceState.getParcelableArrayList("data");
            allApps = savedInstanceState.getParcelableArrayList("allData");
            if (!TextUtils.isEmpty(savedInstanceState.getString("searchHint"))) {
                searchHintView.setHint(savedInstanceState.getString("searchHint"));
            }
            ArrayList list = savedInstanceState.getParcelableArrayList("selectMap");
            if (list != null) {
                selectedApps.addAll(list);
            }
        } else {
            // The lists stay empty here; LoadAppsTask fills them later through applyLoadedApps.
            loadInstalledApps();
        }
        // selectEnabled must be final at this point because it is handed to the adapter only once.
        adapter = new AppSelectAdapter(displayedApps, itemSelectListener, selectEnabled);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListSpacingDecoration(this));
        ((View)startImageView).setEnabled(!selectedApps.isEmpty());
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator)recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // With change animations off, a row does not cross-fade each time notifyItemChanged
            // toggles its selection.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        if (insetsView != null) {
            insetsView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View rootView, WindowInsets insets) {
                    WindowInsetsCompat compat=ViewCompat.getRootWindowInsets(rootView);
                    if(compat==null)
                        return insets;
                    // Bottom padding is the system-bar or cutout bottom inset plus
                    // activity_bottom_padding, e.g. a 48px bar inset and a 16px dimension give
                    // 64px; with clipToPadding off, rows can scroll into that area.
                    Insets insetsItem=compat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()
                        |WindowInsetsCompat.Type.displayCutout());
                    if(getRecyclerView(SelectAppActivity.this)!=null){
                        ((View)getRecyclerView(SelectAppActivity.this)).setPadding(((View)getRecyclerView(SelectAppActivity.this)).getPaddingLeft(),
                                ((View)getRecyclerView(SelectAppActivity.this)).getPaddingTop(),
                                ((View)getRecyclerView(SelectAppActivity.this)).getPaddingRight(),
                                insetsItem.bottom+mAppContext.getResources().getDimensionPixelSize(R.dimen.activity_bottom_padding));
                        getRecyclerView(SelectAppActivity.this).setClipToPadding(false);
                    }
                    return insets;
                }
            });
        }
        ((View)recyclerView).setAccessibilityTraversalAfter(R.id.select_app_accessibility_traversal_after);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchHintView != null) {
            // Clears any typed search text on return, while the hint with the app count stays.
            searchHintView.setText(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("enableSelect", selectEnabled);
        // The HashSet is copied into an ArrayList because the bundle stores only lists of
        // parcelables.
        outState.putParcelableArrayList("selectMap",new ArrayList<Parcelable>(selectedApps));
        CharSequence hint = this.searchHintView.getHint();
        if (hint != null) {
            outState.putString("searchHint", hint.toString());
        }
        outState.putParcelableArrayList("data", this.displayedApps);
        outState.putParcelableArrayList("allData", this.allApps);
    }

    /**
     * Loads launchable apps off the main thread. The weak reference lets a finished activity be
     * collected, and applyResult then drops the list.
     */
    private static class LoadAppsTask extends AsyncTask {
        private WeakReference activityRef;
        private HashSet preselectedPackages;

        LoadAppsTask(SelectAppActivity activity) {
            this.activityRef = new WeakReference(activity);
            // The item's existing package names plus its single package name form the preselected
            // set that loadApps checks.
            List<String> selectedPkgs = getLunchAppItem(activity).getPackageNames();
            String defaultPkg = getLunchAppItem(activity).getPackageName();
            selectedPkgs.add(defaultPkg);
            if (selectedPkgs.size() > 0) {
                this.preselectedPackages = new HashSet(selectedPkgs);
            }
        }

        /**
         * These three packages are never offered for selection.
         */
        private boolean isExcludedPackage(String pkgName) {
            List<String> excluded = new ArrayList<String>();
            excluded.add("com.miui.securitycenter");
            excluded.add("com.miui.securitymanager");
            excluded.add("com.android.settings");
            return excluded.contains(pkgName);
        }

        protected List loadApps(Void... voids) {
            Context appContext = Application.getAppContext();
            PackageManager pm = appContext.getPackageManager();
            AppInfoHelper helper = AppInfoHelper.getInstance(appContext);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(intent, 131072);
            ArrayList apps = new ArrayList();
            HashSet uniqueKeys = new HashSet();
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.packageName;
                // An app is listed only if it both appears as a launcher activity and has a launch
                // intent.
                if (pm.getLaunchIntentForPackage(pkgName) != null && !isExcludedPackage(pkgName)) {
                    int userId = UserUtils.getUserId(resolveInfo.activityInfo.applicationInfo.uid);
                    // The key joins package name and user id. The same package under user 0 and
                    // user 999 gives two entries, while two launcher activities of one package
                    // under one user give one.
                    String keyString = pkgName + userId;
                    if (!uniqueKeys.contains(keyString)) {
                        uniqueKeys.add(keyString);
                        AppInfoBean app = new AppInfoBean();
                        try {
                            // If the label lookup throws, setName is skipped, and afterTextChanged
                            // then never matches the app because its name is null.
                            app.setName(helper.getAppInfoByPackageName(pkgName).getLabel());
                        } catch (Exception e) {
                            Log.e("auto_task_tag", "getAppInfo fail", e);
                        }
                        // Apps of user 999 (second space) use their own icon scheme
                        app.setIconPath(userId == 999 ? "pkg_icon_xspace://" + pkgName : "pkg_icon://" + pkgName);
                        // Preselection only sets the flag; applyLoadedApps later copies flagged
                        // beans into selectedApps.
                        if (this.preselectedPackages != null && this.preselectedPackages.contains(pkgName)) {
                            app.setSelect(true);
                        }
                        app.setPkgName(pkgName);
                        apps.add(app);
                    }
                }
            }
            return apps;
        }


        protected void applyResult(List apps) {
            super.onPostExecute(apps);
            SelectAppActivity activity = (SelectAppActivity)this.activityRef.get();
            if (activity != null) {
                setAppList(activity, apps);
            }
        }

        /**
         * Connects the raw AsyncTask callbacks to the typed loadApps and applyResult.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadApps((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.applyResult((List)result);
        }
    }

    /**
     * Collections and listeners are built here so they exist before onCreate runs.
     */
    public SelectAppActivity(){
        displayedApps=new ArrayList();
        allApps=new ArrayList();
        selectedApps=new HashSet();
        selectEnabled=false;
        actionModeCallback=new miuix.view.o_2.b_2() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Stores the mode so onBackKeyPressed can see it, anchors it to the search view
                // and starts filtering on each text change.
                setActionMode(SelectAppActivity.this,(miuix.view.o_2)mode);
                actionMode.setAnchorApplyExtraPaddingByUser(true);
                actionMode.setAnchorView(getAnchorView(SelectAppActivity.this));
                ((TextView)actionMode.getSearchInput()).addTextChangedListener(getSearchWatcher(SelectAppActivity.this));
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                setActionMode(SelectAppActivity.this,null);
                ((TextView)((miuix.view.o_2)mode).getSearchInput()).removeTextChangedListener(getSearchWatcher(SelectAppActivity.this));
                // Leaving search shows the full list again, whatever was typed.
                displayedApps.clear();
                displayedApps.addAll(allApps);
                getAdapter(SelectAppActivity.this).notifyDataSetChanged();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        };
        searchWatcher=new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The match is a case-insensitive substring test on the trimmed text, e.g. "cam"
                // matches both "Camera" and "Webcam". An empty or blank query leaves displayedApps
                // empty, so no rows show until text is typed or search closes.
                String searchText = s.toString().trim();
                displayedApps.clear();
                if(!TextUtils.isEmpty(searchText)){
                    for(int i=0;i<allApps.size();i++){
                        String appname=((AppInfoBean)allApps.get(i)).getName();
                        if(appname!=null && (appname.toLowerCase().startsWith(searchText.toLowerCase())
                                || appname.toLowerCase().contains(searchText.toLowerCase()))){
                           displayedApps.add(allApps.get(i));
                        }
                    }
                }
                getAdapter(SelectAppActivity.this).notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        itemSelectListener=new AppSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes displayedApps, so during a search it refers to the filtered
                // row, not to allApps.
                AppInfoBean appInfo=(AppInfoBean)displayedApps.get(position);
                boolean select=appInfo.isSelect();
                setItemSelected(SelectAppActivity.this,!select,position);
            }
        };
    }

    /**
     * Static accessors through which the anonymous listeners and the nested task reach private
     * state.
     */
    static AppSelectAdapter getAdapter(SelectAppActivity that) {
        return that.adapter;
    }

    static RecyclerView getRecyclerView(SelectAppActivity that) {
        return that.recyclerView;
    }

    static LunchAppItem getLunchAppItem(SelectAppActivity that) {
        return that.lunchAppItem;
    }

    static TextWatcher getSearchWatcher(SelectAppActivity that) {
        return that.searchWatcher;
    }

    static View getAnchorView(SelectAppActivity that) {
        return that.searchView;
    }

    static void setActionMode(SelectAppActivity that, miuix.view.o_2 actionMode) {
        that.actionMode = actionMode;
    }

    static void setAppList(SelectAppActivity that, List list) {
        that.applyLoadedApps(list);
    }

    static void setItemSelected(SelectAppActivity that, boolean select, int index) {
        that.updateSelection(select,index);
    }

    private void saveResultAndFinish() {
        Intent data = new Intent();
        List nameList=new ArrayList();
        List pkgList=new ArrayList();
        // Names and packages are added in the same loop, so entries at the same index belong
        // together, though HashSet iteration order itself is unspecified.
        Iterator it=selectedApps.iterator();
        while (it.hasNext()) {
            AppInfoBean item=(AppInfoBean)it.next();
            nameList.add(item.getName());
            pkgList.add(item.getPkgName());
        }
        // Clearing the intent action and data leaves the item described only by the chosen
        // packages.
        lunchAppItem.setIntentAction(null);
        lunchAppItem.setIntentData(null);
        lunchAppItem.setLabels(nameList);
        lunchAppItem.setPackageNames(pkgList);
        // The caller reads the updated item back from the "taskItem" extra.
        data.putExtra("taskItem", lunchAppItem);
        setResult(RESULT_OK, data);
        finish();
    }

    void onBottomClick(View view) {
        if (view == endImageView) {
            finish();
        } else if (view == startImageView) {
            saveResultAndFinish();
        }
    }

    private void loadInstalledApps() {
        new LoadAppsTask(this).execute(new Void[0]);
    }

    private void applyLoadedApps(List apps) {
        for (AppInfoBean app : (List<AppInfoBean>) apps) {
            if (app.isSelect()) {
                selectedApps.add(app);
            }
        }
        startImageView.setEnabled(!selectedApps.isEmpty());
        displayedApps.clear();
        displayedApps.addAll(apps);
        // allApps is appended to, not replaced, so it equals the loaded list after one completed
        // load per instance.
        allApps.addAll(apps);
        adapter.notifyDataSetChanged();
        // The hint uses the plural resource with the app count as both quantity and format
        // argument, e.g. 42 loaded apps passes 42 twice.
        searchHintView.setHint(getResources().getQuantityString(R.plurals.number_searchable_apps, apps.size(), apps.size()));
    }

    public static void startForResult(Activity activity, LunchAppItem lunchAppItem, int requestCode) {
        Intent intent = new Intent(activity, SelectAppActivity.class);
        // Stored under "type", the key that onCreate reads back and type-checks.
        intent.putExtra("type", lunchAppItem);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateSelection(boolean isSelected, int position) {
        ((AppInfoBean) displayedApps.get(position)).setSelect(isSelected);
        // Single-select mode: drop the previous selection first
        if (!selectEnabled) {
            // A previously selected bean that is not on screen (index -1, e.g. filtered out by a
            // search) loses its flag without a row refresh, and the tapped bean keeps its new
            // flag. Example: with app A selected at row 2, tapping row 5 unselects A, refreshes
            // row 2, clears the set and then adds row 5's bean.
            for (AppInfoBean app : (HashSet<AppInfoBean>) selectedApps) {
                int index = displayedApps.indexOf(app);
                if (index != position) {
                    app.setSelect(false);
                    if (index != -1) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }
            selectedApps.clear();
        }
        // In multi-select mode the set only gains or loses the tapped bean.
        if (isSelected) {
            selectedApps.add(displayedApps.get(position));
        } else {
            selectedApps.remove(displayedApps.get(position));
        }
        adapter.notifyItemChanged(position);
        startImageView.setEnabled(!selectedApps.isEmpty());
    }

    void openActionMode(View anchorView) {
        // actionModeCallback prepares the search input once the mode is created.
        startActionMode(actionModeCallback);
    }
}
