/*
 * Shows a list of disaster alerts that can be narrowed by area, type and level spinners or by a
 * keyword search. The initial load comes from the ViewModel's LiveData into applySearchResult,
 * which fills the list, keeps a copy in mAllData and rebuilds the three spinners. Choosing a
 * spinner entry runs filterDatas, which queries again and replaces mAllData. Tapping the search
 * view starts a SearchActionMode whose text watcher runs keyword queries without touching
 * mAllData, so closing the search restores the last unsearched list and shows the spinners again.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.view.EmptyView;
import com.miui.warningcenter.disasterwarning.db.QueryDataTask;
import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import miui.os.Build;

import miuix.appcompat.widget.Spinner;
import miuix.view.SearchActionMode;
import com.miui.securitycenter.R;

public class WarningCenterDisasterListActivity extends BaseActivity {

    private Spinner mLevelSpinner;
    private Spinner mTypeSpinner;
    private Spinner mAreaSpinner;

    private View mSearchView;
    private View mSpinnerContainer;
    private EmptyView mEmptyView;
    private ViewGroup mContentContainer;
    private WarningCenterDisasterListAdapter mListAdapter;
    private WarningCenterDisasterListActivityViewModel viewModel;
    /**
     * The last full-load or filter result; keyword searches never write here, so
     * onDestroyActionMode can restore it.
     */
    private List<DisasterAlertModel> mAllData;

    public WarningCenterDisasterListActivity() {
        this.mAllData = new ArrayList();
    }

    protected SearchActionMode mSearchActionMode;
    /**
     * Installed by startSearchMode when the search view is clicked; it owns adding and removing
     * the text watcher for the length of the search.
     */
    private SearchActionMode.Callback mSearchActionModeCallback = new SearchActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SearchActionMode sMode = (SearchActionMode) mode;
            sMode.setAnchorView(mSearchView);
            sMode.setAnimateView(mContentContainer);
            ((TextView) sMode.getSearchInput()).addTextChangedListener(mSearchTextWatcher);
            ((TextView) sMode.getSearchInput()).setImeOptions(6);
            // The spinners are hidden while searching and shown again in onDestroyActionMode.
            mSpinnerContainer.setVisibility(View.GONE);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            ((TextView) ((SearchActionMode) mode).getSearchInput()).removeTextChangedListener(mSearchTextWatcher);
            // Clearing mSearchActionMode stops the watcher's afterTextChanged from running any
            // further queries.
            exitSearchMode();
            setEmptyView(false);
            // A new ArrayList is passed so the adapter never receives the mAllData instance
            // itself, which later loads clear and refill.
            List<DisasterAlertModel> list = new ArrayList<DisasterAlertModel>(mAllData);
            mListAdapter.setList(list);
            mSpinnerContainer.setVisibility(View.VISIBLE);
        }
    };

    void applySearchResult(AlertSearchResult result) {
        // The LiveData is created holding null, so the observer can be handed null before any
        // query finishes.
        if (result == null) {
            return;
        }
        List<DisasterAlertModel> list = result.getSearchResults();
        // An empty result leaves mAllData and the spinners as they were and only blanks the list.
        if (list == null || list.isEmpty()) {
            this.mListAdapter.clear();
            setEmptyView(true);
            return;
        }
        // 搜索成功后，需要刷新数据
        mAllData.clear();
        mAllData.addAll(list);
        this.mListAdapter.setList(list);
        // Only this path rebuilds the spinners; filter results in filterDatas keep the option
        // lists from the last full result.
        buildAreaSpinner(result.getmAreaList());
        buildLevelSpinner(result.getmLevelList());
        buildTypeSpinner(result.getmTypeList());
        setEmptyView(false);
    }

    /**
     * Builds the options as a leading label at position 0 followed by every area in the set's
     * iteration order; for areas {A, B} the array is [label, A, B]. filterDatas treats position 0
     * as no area filter.
     */
    private void buildAreaSpinner(Set<String> areas) {
        String[] areasStr = new String[areas.size() + 1];
        areasStr[0] = getResources().getString(R.string.warning_center_disaster_list_areas_str_0);
        int areasLen = areas.size();
        if (areasLen > 0) {
            String[] tmpStr = areas.toArray(new String[areasLen]);
            System.arraycopy(tmpStr, 0, areasStr, 1, areasLen);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.warning_center_disaster_list_array_adapter_2,
                android.R.id.text1, areasStr);
        arrayAdapter.setDropDownViewResource(R.layout.gb_adv_touch_settings_view_v2_adapter_drop_down_view_resource);
        mAreaSpinner.setAdapter(arrayAdapter);
    }

    private void buildLevelSpinner(Set<String> levels) {
        // 要显示的所有级别，红色、橙色、黄色、蓝色
        String[] levelsStr = new String[levels.size() + 1];
        levelsStr[0] = getResources().getString(R.string.warning_center_disaster_list_levels_str_0);
        if (levels.size() > 0) {
            int index = 1;
            // The index advances only for the four known colours; other values are skipped and
            // the array is trimmed to the entries filled.
            for (String level : levels) {
                if ("red".equalsIgnoreCase(level)) {
                    levelsStr[index] = getResources().getString(R.string.warning_center_disaster_list_levels_str_2);
                }
                else if ("orange".equalsIgnoreCase(level)) {
                    levelsStr[index] = getResources().getString(R.string.warning_center_disaster_list_levels_str);
                }
                else if ("yellow".equalsIgnoreCase(level)) {
                    levelsStr[index] = getResources().getString(R.string.warning_center_disaster_items_3);
                }
                else if ("blue".equalsIgnoreCase(level)) {
                    levelsStr[index] = getResources().getString(R.string.warning_center_disaster_items_4);
                }
                else {
                    continue;
                }
                index++;
            }
            // For levels {red, green} the array starts at length 3, red fills index 1, green is
            // skipped, index ends at 2, and the copy is [label, red label]. With an empty set the
            // array stays at length 1.
            levelsStr = Arrays.copyOf(levelsStr, index);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.warning_center_disaster_list_array_adapter_2,
                android.R.id.text1, levelsStr);
        arrayAdapter.setDropDownViewResource(R.layout.gb_adv_touch_settings_view_v2_adapter_drop_down_view_resource);
        mLevelSpinner.setAdapter(arrayAdapter);
    }

    private void buildTypeSpinner(Set<String> types) {
        // 要显示的所有灾情类型
        String[] typesStr = new String[types.size() + 1];
        typesStr[0] = getResources().getString(R.string.warning_center_disaster_list_types_str_0);
        int typesLen = types.size();
        if (typesLen > 0) {
            String[] tmpStr = types.toArray(new String[typesLen]);
            System.arraycopy(tmpStr, 0, typesStr, 1, typesLen);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.warning_center_disaster_list_array_adapter_2,
                android.R.id.text1, typesStr);
        arrayAdapter.setDropDownViewResource(R.layout.gb_adv_touch_settings_view_v2_adapter_drop_down_view_resource);
        mTypeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Reads all three spinners on each selection change, so a new query always combines the
     * current area, type and level. A position of 0, the leading label, leaves that criterion as
     * an empty string.
     */
    private void filterDatas() {
        int spinnerPosition1 = mAreaSpinner.getSelectedItemPosition();
        int spinnerPosition2 = mTypeSpinner.getSelectedItemPosition();
        int spinnerPosition3 = mLevelSpinner.getSelectedItemPosition();
        String area = "";
        String type = "";
        String level = "";
        // 处理地区
        if (spinnerPosition1 > 0) {
            area = mAreaSpinner.getSelectedItem().toString();
        }
        // 处理灾情类型
        if (spinnerPosition2 > 0) {
            type = mTypeSpinner.getSelectedItem().toString();
        }
        // 处理级别
        if(spinnerPosition3 > 0) {
            String levelStrZh = mLevelSpinner.getSelectedItem().toString();
            // The spinner holds display strings, so the level is mapped back by comparing against
            // the same resources buildLevelSpinner used; a label matching none of them leaves
            // level empty.
            if(getResources().getString(R.string.warning_center_disaster_list_levels_str_2).equals(levelStrZh)) {
                level = "red";
            } else if(getResources().getString(R.string.warning_center_disaster_list_levels_str).equals(levelStrZh)) {
                level = "orange";
            } else if(getResources().getString(R.string.warning_center_disaster_items_3).equals(levelStrZh)) {
                level = "yellow";
            } else if(getResources().getString(R.string.warning_center_disaster_items_4).equals(levelStrZh)) {
                level = "blue";
            }
        }
        // Mode 1 with the three criteria; the callback replaces mAllData so a later closed search
        // restores this filtered list.
        QueryDataTask task = new QueryDataTask(this, 1, area, type, level);
        task.setCallBack(new QueryDataTask.CallBack() {
            @Override
            public void onSuccess(AlertSearchResult data) {
                List<DisasterAlertModel> list = data.getSearchResults();
                if (list == null || list.size() <= 0) {
                    mListAdapter.clear();
                    setEmptyView(true);
                } else {
                    mAllData.clear();
                    mAllData.addAll(list);
                    mListAdapter.setList(list);
                    setEmptyView(false);
                }
            }
        });
        task.execute();
    }

    private void searchDatas(String keyword) {
        // Mode 2 with the keyword placed in all three criteria slots.
        QueryDataTask task = new QueryDataTask(this, 2, keyword, keyword, keyword);
        task.setCallBack(new QueryDataTask.CallBack() {
            @Override
            public void onSuccess(AlertSearchResult data) {
                List<DisasterAlertModel> list = data.getSearchResults();
                if (list == null || list.size() <= 0) {
                    mListAdapter.clear();
                    setEmptyView(true);
                } else {
                    // Results go only to the adapter, leaving mAllData as the list to restore when
                    // the search ends.
                    mListAdapter.setList(list);
                    setEmptyView(false);
                }
            }
        });
        task.execute();
    }

    private void setEmptyView(boolean empty) {
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Only drops the reference; isSearchMode then reports false and the text watcher stops
     * querying.
     */
    public void exitSearchMode() {
        if (mSearchActionMode != null) {
            mSearchActionMode = null;
        }
    }

    public boolean isSearchMode() {
        return mSearchActionMode != null;
    }
    public void startSearchMode(SearchActionMode.Callback callback) {
        // startActionMode may return null, in which case isSearchMode stays false and typing does
        // nothing.
        mSearchActionMode = (SearchActionMode) startActionMode(callback);
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checked so that text changes outside an active search mode never start a query.
            if (isSearchMode()) {
                String text = s.toString().trim();
                // Whitespace-only input counts as empty; for "  " the list is cleared with the
                // empty view hidden, giving a blank list rather than the no-results view.
                if (TextUtils.isEmpty(text)) {
                    mListAdapter.clear();
                    setEmptyView(false);
                } else {
                    updateSearchResult(text);
                }
            }
        }
    };

    private void updateSearchResult(String query) {
        searchDatas(query);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mSearchView) {
                // The list is cleared first so the search starts with no rows until something is
                // typed.
                mListAdapter.clear();
                startSearchMode(mSearchActionModeCallback);
            }
        }
    };

    // 跳转到详情页
    void openDetail(DisasterAlertModel item) {
        WarningCenterDisasterDetailActivity.show(this, item);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        // Returns the library's default base width for this activity.
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * Each lifecycle hook forwards to ActivityLifecycleDispatcher with the matching dispatch call.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The padding is read again because the dimension resource can resolve to a different size
        // under the new configuration.
        int padding = getResources().getDimensionPixelSize(R.dimen.warning_center_disaster_list_padding);
        findViewById(R.id.spinner_container).setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.warning_center_disaster_list);
        // On international builds the activity finishes right after setting its layout, before any
        // view lookup, listener or data load.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        // The ViewModel outlives configuration changes, so a recreated activity reuses the result
        // it already holds.
        this.viewModel = (WarningCenterDisasterListActivityViewModel) new ViewModelProvider(this)
                .get(WarningCenterDisasterListActivityViewModel.class);
        mEmptyView = findViewById(R.id.empty_content);
        mContentContainer = findViewById(R.id.content_container);
        RecyclerView recyclerView = (miuix.recyclerview.widget.RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SpacesItemDecoration(40));
        mListAdapter = new WarningCenterDisasterListAdapter(this);
        recyclerView.setAdapter(mListAdapter);
        mSearchView = findViewById(R.id.search_view);
        mAreaSpinner = findViewById(R.id.area_spinner);
        mTypeSpinner = findViewById(R.id.type_spinner);
        mLevelSpinner = findViewById(R.id.level_spinner);
        mSpinnerContainer = findViewById(R.id.spinner_container);
        ((TextView) mSearchView.findViewById(android.R.id.input)).setHint(R.string.warning_center_disaster_list_create_hint);
        mSearchView.setOnClickListener(mOnClickListener);
        // Row clicks from the adapter go to openDetail.
        mListAdapter.setListener(this::openDetail);
        // One listener serves all three spinners, since filterDatas reads every spinner itself.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterDatas();
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        mAreaSpinner.setOnItemSelectedListener(listener);
        mTypeSpinner.setOnItemSelectedListener(listener);
        mLevelSpinner.setOnItemSelectedListener(listener);

        // loadData queries only when no result is stored yet; the observer registered next then
        // receives the stored or newly published value.
        viewModel.loadData(this);
        viewModel.getAllData().observe(this, result -> applySearchResult((AlertSearchResult) result));
    }
}
