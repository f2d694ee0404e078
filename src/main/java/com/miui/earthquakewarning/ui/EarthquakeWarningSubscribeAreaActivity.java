/*
 * Lets the user manage the areas subscribed for earthquake warnings, in a card list whose first
 * row is a current-location header, plus a search mode whose results can be added or removed.
 * Subscriptions are held in one shared list, with a null placeholder at index 0, and a parallel
 * list of selected codes. subscribe and unsubscribe change both lists together, republish the
 * shared list through LiveData and send start-service intents to EarthquakeWarningService.
 * Locating starts only after the saved subscriptions finish loading, because onFocusDataLoaded
 * inserts the header and then calls requestMyPosition. Location results arrive through MyCallBack,
 * which chains reverse geocoding and an area lookup before updating the header; onDestroy cancels
 * those tasks and detaches their callbacks.
 */
package com.miui.earthquakewarning.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.model.AreaCodeResult;
import com.miui.earthquakewarning.model.SaveAreaResult;
import com.miui.earthquakewarning.service.EarthquakeWarningService;
import com.miui.earthquakewarning.service.ManageAreaDataTask;
import com.miui.earthquakewarning.service.ManageSubscribeDataTask;
import com.miui.earthquakewarning.service.RequestAreaCodeTask;
import com.miui.earthquakewarning.service.RequestSupportCityTask;
import com.miui.earthquakewarning.utils.LocationRecordManager;
import com.miui.earthquakewarning.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import databinding.LocationHeaderBinding;
import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import miuix.view.SearchActionMode;

import org.json.JSONArray;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class EarthquakeWarningSubscribeAreaActivity extends BaseActivity {
    private static final String TAG = "EWSubscriptionActivity";
    /**
     * Message code that the location callback posts to mMainHandler; handleLocateMessage acts only
     * on this value and switches the header row to its failed state.
     */
    private static final int SHOW_LOCATE_FAILURES = 646;
    /**
     * Upper bound on the size of mSelectCodes, checked before a search result may be subscribed;
     * with 10 codes already selected, another add shows a toast instead.
     */
    private static final int MAX_SUPPORT_CITY_COUNT = 10;
    /**
     * Built on the main looper in the constructor so a location failure reported from any thread
     * reaches the header on the UI thread; set to null in onDestroy so later failures are dropped.
     */
    private Handler mMainHandler;

    private ManageAreaDataTask mManageAreaDataTask;

    private ManageSubscribeDataTask mManageSubscribeDataTask;

    private EarthquakeWarningSubscribeAreaAdapter mNormalAdapter;

    /**
     * Holds the current location callback so onDestroy can cancel the geocoding and area tasks it
     * started; each requestMyPosition call replaces it.
     */
    private MyCallBack locationCallback;

    private EarthquakeWarningSearchAreaAdapter mSearchAdapter;

    /**
     * Codes of all subscribed areas, kept in step with mSubscribeResults; its size is what the
     * limit check counts, and search results use it to preselect matches.
     */
    private final List<String> mSelectCodes = new ArrayList<>();

    /**
     * Areas shown in the main list; once loading finishes, index 0 holds a null placeholder for
     * the location header, so real entries start at index 1.
     */
    private final List<SaveAreaResult> mSubscribeResults = new ArrayList<>();

    /**
     * Wraps the same list instance; each change re-sets it, which makes the observer rebind the
     * adapter even though the reference never changes.
     */
    private final MutableLiveData<List<SaveAreaResult>> subscribedCities = new MutableLiveData<>(mSubscribeResults);

    private View mSearchView;
    private ViewGroup mSearchResultContainer;
    private RecyclerView mSearchResultView;
    private TextView mSearchInputView;
    private TextView mSearchResultTips;
    /**
     * Non-null only while the search action mode is active; isSearchMode reads it, and the text
     * watcher ignores input whenever it is null.
     */
    protected SearchActionMode mSearchActionMode;

    public EarthquakeWarningSubscribeAreaActivity() {
        super();
        mMainHandler = new Handler(Looper.getMainLooper(), this::handleLocateMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);

        setContentView(R.layout.activity_subscription);

        RecyclerView subscriptionList = findViewById(R.id.subscription_list);
        // 添加卡片间距
        subscriptionList.addItemDecoration(new BaseCardItemDecoration(this));

        mSearchView = findViewById(R.id.subscription_search);
        mSearchResultView = findViewById(R.id.subscription_search_result);
        mSearchResultView.addItemDecoration(new BaseCardItemDecoration(this));
        mSearchResultContainer = findViewById(R.id.subscription_search_container);
        mSearchResultTips = findViewById(R.id.search_result_tips);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            findViewById(R.id.root_layout).setAccessibilityHeading(true);
        }
        // The input inside the search view, looked up by the platform id; onRestoreInstanceState
        // empties it, so a recreated activity shows no restored query.
        mSearchInputView = mSearchView.findViewById(android.R.id.input);
        mSearchInputView.setHint(getResources().getString(R.string.earthquake_warning_search_area_hint));
        // Tapping the search view opens the search action mode and shows the result container.
        mSearchView.setOnClickListener(this::onSearchViewClick);

        mNormalAdapter = new EarthquakeWarningSubscribeAreaAdapter();
        subscriptionList.setAdapter(mNormalAdapter);
        mNormalAdapter.setListener(this::onSubscribedItemClick);
        // Starts the subscription load task; its callback fills mSubscribeResults and only then
        // starts locating.
        buildFocusData();
        // Observer tied to this activity's lifecycle; each setValue on subscribedCities hands the
        // shared list to the main adapter.
        subscribedCities.observe(this, this::setNormalAdapterList);
        checkSupportCityData();
        mSearchAdapter = new EarthquakeWarningSearchAreaAdapter();
        mSearchResultView.setAdapter(mSearchAdapter);
        mSearchAdapter.setListener(this::onSearchItemClick);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mSearchInputView != null) {
            mSearchInputView.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task below is cancelled and its callback cleared, so a result that still arrives
        // has no listener left to call back into this activity.
        LocationRecordManager.getInstance().stopLocation();
        // With the handler gone, onLocationFailed no longer posts SHOW_LOCATE_FAILURES after
        // destroy.
        mMainHandler = null;
        if (mManageSubscribeDataTask != null) {
            mManageSubscribeDataTask.cancel(true);
            mManageSubscribeDataTask.setCallBack(null);
        }
        if (locationCallback != null) {
            if (locationCallback.getRequestAreaCodeTask() != null) {
                locationCallback.getRequestAreaCodeTask().cancel(true);
                locationCallback.getRequestAreaCodeTask().setListener(null);
            }
            if (locationCallback.getAreaDataTask() != null) {
                locationCallback.getAreaDataTask().cancel(true);
                locationCallback.getAreaDataTask().setCallBack(null);
            }
            locationCallback = null;
        }

        if (mManageAreaDataTask != null) {
            mManageAreaDataTask.cancel(true);
            mManageAreaDataTask.setCallBack(null);
        }
    }

    /**
     * Handler.Callback for mMainHandler: returns true only for SHOW_LOCATE_FAILURES, after showing
     * the failed-location header. Any other message returns false, so the handler's own
     * handleMessage still sees it.
     */
    boolean handleLocateMessage(Message msg) {
        if (msg.what == SHOW_LOCATE_FAILURES) {
            mNormalAdapter.showLocateFail();
            return true;
        }
        return false;
    }

    /**
     * Reads the locally stored supported-area list and starts a RequestSupportCityTask when that
     * list is null or empty, or when Utils.isNeedToForceUpdateArea returns true. The loaded list
     * is not used in any other way here.
     */
    private void checkSupportCityData() {
        mManageAreaDataTask = new ManageAreaDataTask(3, null);
        mManageAreaDataTask.setCallBack(new ManageAreaDataTask.CallBack() {
            @Override
            public void onSuccess(List<SaveAreaResult> listSupport) {
                boolean isNeedToForceUpdate = Utils.isNeedToForceUpdateArea();
                if (listSupport == null || listSupport.isEmpty() || isNeedToForceUpdate) {
                    RequestSupportCityTask mRequestSupportCityTask = new RequestSupportCityTask();
                    mRequestSupportCityTask.execute();
                }
            }
        });
        mManageAreaDataTask.execute();
    }

    private void buildFocusData() {
        mManageSubscribeDataTask = new ManageSubscribeDataTask(3);
        mManageSubscribeDataTask.setCallBack(this::onFocusDataLoaded);
        mManageSubscribeDataTask.execute();
    }

    /**
     * Marks each loaded subscription as selected and records its code as a string, then builds
     * mSubscribeResults as the null header followed by the saved areas. Example: two saved areas
     * give a list of size 3, and the adapter renders position 0 as the location header. Locating
     * is started last, so the header entry is already in the list when a location result arrives.
     */
    void onFocusDataLoaded(List<SaveAreaResult> result) {
        for (int i = 0; i < result.size(); i++) {
            result.get(i).setSelect(true);
            mSelectCodes.add(String.valueOf(result.get(i).getCode()));
        }
        // Position 0 holds the current-location header
        mSubscribeResults.add(null);
        mSubscribeResults.addAll(result);
        subscribedCities.setValue(mSubscribeResults);
        requestMyPosition();
    }

    /**
     * Enters search mode and makes the result container and list visible; exitSearchMode hides
     * both again.
     */
    void onSearchViewClick(View view) {
        startSearchMode(mSearchActionModeCallback);
        mSearchResultContainer.setVisibility(View.VISIBLE);
        mSearchResultView.setVisibility(View.VISIBLE);
    }

    private final TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text changes trigger a lookup only while the search action mode is active.
            if (isSearchMode()) {
                // Keeps only characters in the CJK unified ideographs range U+4E00 to U+9FA5,
                // dropping spaces, Latin letters and digits; for example "北京 1a" becomes "北京",
                // while "abc" becomes empty and clears the results.
                String areaName = editable.toString().trim().replaceAll("[^\u4E00-\u9FA5]", "");
                if (TextUtils.isEmpty(areaName)) {
                    mSearchAdapter.clear();
                } else {
                    doSearchArea(areaName);
                }
            }
        }
    };
    /**
     * On creation the search mode is anchored to the search view, the result list is registered
     * and the text watcher is attached. On destruction the watcher is detached and the search
     * state is reset. There are no menu items, so the click and prepare callbacks just return
     * true.
     */
    private SearchActionMode.Callback mSearchActionModeCallback =
            new SearchActionMode.Callback() {
                @Override
                public boolean onActionItemClicked(
                        android.view.ActionMode mode, MenuItem item) {
                    // No menu items, stub only
                    return true;
                }

                @Override
                public boolean onCreateActionMode(
                        android.view.ActionMode mode, Menu menu) {
                    SearchActionMode searchMode = (SearchActionMode) mode;
                    searchMode.setAnchorView(mSearchView);
                    searchMode.setResultView(mSearchResultView);

                    TextView searchInput = (TextView)searchMode.getSearchInput();
                    searchInput.addTextChangedListener(mSearchTextWatcher);
                    return true;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                    TextView searchInput = (TextView)((SearchActionMode) mode).getSearchInput();
                    searchInput.removeTextChangedListener(mSearchTextWatcher);
                    exitSearchMode();
                }

                @Override
                public boolean onPrepareActionMode(
                        android.view.ActionMode mode, Menu menu) {
                    return true;
                }
            };

    /**
     * Looks up area data for the filtered text and shows either the matches or the no-result tip.
     * A match is marked selected when its code is already in mSelectCodes, so its add or delete
     * icon reflects the current subscriptions.
     */
    private void doSearchArea(String queryText) {
        final ManageAreaDataTask mRequestAreaDataTask = new ManageAreaDataTask(3, queryText);
        mRequestAreaDataTask.execute();
        mRequestAreaDataTask.setCallBack(new ManageAreaDataTask.CallBack() {
            @Override
            public void onSuccess(List<SaveAreaResult> data) {
                // A null or empty result clears the adapter, shows the tip and hides the list.
                if (data == null || data.size() <= 0) {
                    mSearchAdapter.clear();
                    mSearchResultTips.setVisibility(View.VISIBLE);
                    mSearchResultView.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        if (mSelectCodes.contains(data.get(i).getCode())) {
                            data.get(i).setSelect(true);
                        } else {
                            data.get(i).setSelect(false);
                        }
                    }
                    mSearchAdapter.setList(data);
                    mSearchResultTips.setVisibility(View.GONE);
                    mSearchResultView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates a fresh MyCallBack, which becomes the one onDestroy cancels, and starts locating;
     * this is called after subscriptions load and from
     * CurrentLocationViewHolder.onCurrentLocationClick.
     */
    private void requestMyPosition() {
        locationCallback = new MyCallBack(this);
        LocationRecordManager.getInstance().startLocation(true, locationCallback);
    }

    public boolean isSearchMode() {
        return mSearchActionMode != null;
    }

    /**
     * Clearing the action mode reference turns isSearchMode false before the result views are
     * hidden.
     */
    public void exitSearchMode() {
        if (mSearchActionMode != null) {
            mSearchActionMode = null;
        }
        mSearchResultView.setVisibility(View.GONE);
        mSearchResultContainer.setVisibility(View.GONE);
    }

    /**
     * startActionMode calls mSearchActionModeCallback.onCreateActionMode; the cast requires the
     * returned mode to be a SearchActionMode. The keyboard then offers a Done action.
     */
    public void startSearchMode(SearchActionMode.Callback callback) {
        mSearchActionMode = (SearchActionMode) startActionMode(callback);
        TextView searchInput = (TextView)mSearchActionMode.getSearchInput();
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    void setNormalAdapterList(List<SaveAreaResult> list) {
        mNormalAdapter.setList(list);
    }

    /**
     * Appends the area after the existing entries, records its code, republishes the list and asks
     * the service to subscribe it. It returns the new item's position: the header plus two cities
     * gives size 4 after the add, so 3 is returned.
     */
    private int subscribe(SaveAreaResult item) {
        item.setSelect(true);
        mSelectCodes.add(item.getCode());
        mSubscribeResults.add(item);
        subscribedCities.setValue(mSubscribeResults);
        uploadTopicService(this, item);
        return mSubscribeResults.size() - 1;
    }

    /**
     * Searches for the entry with the same code, starting at index 1 to skip the null header, and
     * removes that entry rather than the passed object, so a search-result object with a matching
     * code removes the saved entry. It returns the index of the last match, or 0 when none
     * matched. It then clears the selection, drops the code, republishes the list and asks the
     * service to unsubscribe.
     */
    private int unsubscribe(SaveAreaResult item) {
        int index = 0;
        SaveAreaResult removeItem = null;
        for (int i = 1; i < mSubscribeResults.size(); i++) {
            SaveAreaResult saveAreaResult = mSubscribeResults.get(i);
            if (saveAreaResult != null && item.getCode().equals(saveAreaResult.getCode())) {
                index = i;
                removeItem = saveAreaResult;
            }
        }
        item.setSelect(false);
        mSubscribeResults.remove(removeItem);
        mSelectCodes.remove(item.getCode());
        subscribedCities.setValue(mSubscribeResults);
        deleteTopicService(this, item.getCode());
        return index;
    }

    /**
     * Handler for the main list: its delete icon always passes isChecked false, and the area is
     * removed through unsubscribe, which clears the selection, the code and the list entry.
     */
    void onSubscribedItemClick(SaveAreaResult item, int position, boolean isChecked) {
        item.setSelect(!item.isSelect());
        mSelectCodes.remove(item.getCode());
        unsubscribe(item);
        deleteTopicService(this, item.getCode());
    }

    /**
     * isChecked is the state requested by the search adapter, the opposite of the item's current
     * selection. Adding is refused with a toast once ten codes are selected: with 9 codes,
     * subscribe brings the count to 10, and the next add only shows the toast. The row is rebound
     * afterwards so its icon matches the item's selection.
     */
    void onSearchItemClick(SaveAreaResult item, int position, boolean isChecked) {
        if (isChecked) {
            if (mSelectCodes.size() < MAX_SUPPORT_CITY_COUNT) {
                subscribe(item);
            } else {
                Toast.makeText(this, getResources().getString(R.string.search_limit_items, String.valueOf(MAX_SUPPORT_CITY_COUNT)), Toast.LENGTH_SHORT).show();
            }
        } else {
            unsubscribe(item);
        }
        mSearchAdapter.notifyItemChanged(position);

    }

    /**
     * Adapter for the main list over the shared subscription list; position 0 is the
     * current-location header and every other position is a subscribed area with a delete button.
     */
    static final class EarthquakeWarningSubscribeAreaAdapter extends BaseCardGroupAdapter {

        /**
         * Distinct view-type ids for the header row and the subscribed-area rows; getItemViewType
         * picks the header only for position 0.
         */
        private static final int HEADER_CURRENT_LOCATION = 0x380;
        private static final int ITEM_SUBSCRIBED_LOCATION = 0x32e;

        private ClickListener listener;
        private List<SaveAreaResult> mList;
        /**
         * Kept so location results can update the header directly; it stays null until the header
         * row has been created, and until then showLocateResult and showLocateFail do nothing.
         */
        private CurrentLocationViewHolder mCurrentLocationHolder;

        private EarthquakeWarningSubscribeAreaAdapter() {
        }

        @Override
        public int getItemCount() {
            // mList is null until the first setList call, which then reports zero rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public int getItemViewGroup(int position) {
            // All rows belong to one card group.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER_CURRENT_LOCATION;
            }
            return ITEM_SUBSCRIBED_LOCATION;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == HEADER_CURRENT_LOCATION) {
                LocationHeaderBinding binding = LocationHeaderBinding.inflate(inflater, parent, false);
                mCurrentLocationHolder = new CurrentLocationViewHolder(binding);
                return mCurrentLocationHolder;
            }
            View itemView = inflater.inflate(R.layout.item_subscription_content, parent, false);
            return new SubscriptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The header row is not bound from data; its content changes only through locateDone
            // and locateFail.
            if (position == 0) {
                return;
            }
            SubscriptionViewHolder subItem = (SubscriptionViewHolder) holder;
            SaveAreaResult areaInfo = mList.get(position);
            subItem.mTitle.setText(areaInfo.getCity());
            subItem.mOperate.setImageResource(R.drawable.search_item_operate_delete);
            subItem.mOperate.setContentDescription("删除");
            // The position is captured at bind time; each list change calls notifyDataSetChanged,
            // which rebinds every row and refreshes these captured values.
            subItem.mOperate.setOnClickListener(view -> dispatchItemClick(areaInfo, position, view));
        }

        @Override
        public void setHasStableIds() {
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so an id follows the row's place in the list, not the
            // area.
            return position;
        }

        public void setList(List<SaveAreaResult> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setListener(ClickListener listener) {
            this.listener = listener;
        }

        void showLocateResult(String cityAreaInfo, boolean subscribeByLocationPermit) {
            if (mCurrentLocationHolder != null) {
                mCurrentLocationHolder.locateDone(cityAreaInfo, subscribeByLocationPermit);
            }
        }

        void showLocateFail() {
            if (mCurrentLocationHolder != null) {
                mCurrentLocationHolder.locateFail();
            }
        }

        /**
         * Rows here only offer delete, so the listener always receives isChecked false.
         */
        void dispatchItemClick(SaveAreaResult item, int position, View view) {
            if (listener != null) {
                listener.onItemClick(item, position, false);
            }
        }

        /**
         * Holder for the current-location header, showing the recommended location, a relocate
         * control and an unsupported-area tip.
         */
        static class CurrentLocationViewHolder extends ViewHolder {
            final LocationHeaderBinding binding;

            public CurrentLocationViewHolder(LocationHeaderBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                binding.relocateView.setOnClickListener(new GameModeEvent());
            }

            /**
             * Runs locating again for the activity that owns the view; the cast requires the
             * view's context to be this activity itself.
             */
            static void onCurrentLocationClick(View view) {
                EarthquakeWarningSubscribeAreaActivity activity = (EarthquakeWarningSubscribeAreaActivity) view.getContext();
                activity.requestMyPosition();
            }

            /**
             * On success hides the relocate control and shows the city text followed by the
             * recommend label in parentheses; the unsupported tip appears only when the located
             * district is not covered.
             */
            void locateDone(String cityAreaInfo, boolean subscribeByLocationPermit) {
                binding.relocateView.setVisibility(View.GONE);
                binding.locationTitle.setText(cityAreaInfo + "(" + binding.locationTitle.getContext().getString(R.string.earthquake_warning_recommend) + ")");
                binding.unsupportedTip.setVisibility(subscribeByLocationPermit ? View.GONE : View.VISIBLE);
            }

            /**
             * On failure the relocate control is shown with the failure title; the unsupported tip
             * keeps whatever visibility it had.
             */
            void locateFail() {
                binding.relocateView.setVisibility(View.VISIBLE);
                binding.locationTitle.setText(R.string.earthquake_warning_recommend_failure);
            }
        }

    }

    /**
     * Adapter for the search results; each row shows add or delete according to the item's
     * selection, and areas with a support value of 2 also get a summary of their supported
     * counties.
     */
    static final class EarthquakeWarningSearchAreaAdapter extends BaseCardGroupAdapter {
        private ClickListener listener;
        /**
         * Starts empty so clear and getItemCount work before any search; setList then replaces it
         * with the caller's list, which clear later empties in place.
         */
        private List<SaveAreaResult> mList = new ArrayList<>();

        private EarthquakeWarningSearchAreaAdapter() {
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewGroup(int position) {
            return 0;
        }

        @NonNull
        @Override
        public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_subscription_content, parent, false);
            return new SubscriptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
            SaveAreaResult item = mList.get(position);
            Context context = holder.itemView.getContext();
            holder.mTitle.setText(item.getCity());
            holder.mOperate.setImageResource(item.isSelect() ? R.drawable.search_item_operate_delete : R.drawable.search_item_operate_add);
            holder.mOperate.setContentDescription(item.isSelect() ? "删除" : "添加");
            holder.mOperate.setOnClickListener(view -> dispatchSearchItemClick(item, position, view));
            // Only support value 2 fills the summary from the counties JSON; any other value hides
            // the summary.
            if (item.getSupport() == 2) {
                String counties = item.getCounties();
                if (!TextUtils.isEmpty(counties)) {
                    try {
                        StringBuilder builder = new StringBuilder();
                        JSONArray supportGeocodes = new JSONArray(counties);
                        // Collects the names of entries whose support is 1, each followed by "、",
                        // then cuts off the trailing separator. Example: A with 1, B with 0 and C
                        // with 1 give "A、C"; with no supported entries the text stays empty.
                        for (int j = 0; j < supportGeocodes.length(); j++) {
                            JSONObject geocode = supportGeocodes.getJSONObject(j);
                            if (geocode.optInt("support") == 1) {
                                builder.append(geocode.optString("name"));
                                builder.append("、");
                            }
                        }
                        String supportGeocodeStr = builder.toString();
                        if (supportGeocodeStr.length() > 0) {
                            supportGeocodeStr = supportGeocodeStr.substring(0, supportGeocodeStr.length() - 1);
                        }
                        holder.mSummary.setVisibility(View.VISIBLE);
                        holder.mSummary.setText(context.getString(R.string.earthquake_warning_support_district, supportGeocodeStr));
                    } catch (Exception e) {
                        // A JSON parse error is printed and leaves the summary as it was.
                        e.printStackTrace();
                    }
                }
            } else {
                holder.mSummary.setVisibility(View.GONE);
            }
        }

        @Override
        public void setHasStableIds() {

        }

        public void setList(List<SaveAreaResult> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void setListener(ClickListener listener) {
            this.listener = listener;

        }

        public void clear() {
            // Empties whichever list is currently held, which after setList is the list passed in
            // by doSearchArea.
            mList.clear();
            notifyDataSetChanged();
        }
        /**
         * Passes the opposite of the current selection as isChecked, that is, the state the user
         * asks for.
         */
        void dispatchSearchItemClick(SaveAreaResult item, int position, View view) {
            if (listener != null) {
                listener.onItemClick(item, position, !item.isSelect());
            }
        }

    }

    /**
     * Row holder shared by both adapters: title, optional summary and the add or delete icon.
     */
    private static class SubscriptionViewHolder extends ViewHolder {
        TextView mTitle;
        TextView mSummary;
        ImageView mOperate;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.subscribed_item_title);
            mSummary = itemView.findViewById(R.id.subscribed_item_summary);
            mOperate = itemView.findViewById(R.id.subscribed_item_operate);
        }
    }

    /**
     * Location callback that looks the activity up through a weak reference on each call and does
     * nothing when it is gone. It keeps its task references so onDestroy can cancel them.
     */
    private static class MyCallBack implements LocationRecordManager.CallBack {
        private final WeakReference<EarthquakeWarningSubscribeAreaActivity> activityRef;

        private RequestAreaCodeTask requestAreaCodeTask;
        private ManageAreaDataTask areaDataTask;

        public MyCallBack(EarthquakeWarningSubscribeAreaActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * After a fix, the coordinates are reverse geocoded, the stored area list is loaded, the
         * covered state is decided and the header is updated. Locating stops right after the first
         * fix, so only that fix starts the chain.
         */
        @Override
        public void onLocationSuccess(Location location) {
            Log.i("EWSubscriptionActivity", "onLocationSuccess");
            EarthquakeWarningSubscribeAreaActivity activity = activityRef.get();
            if (activity != null) {
                requestAreaCodeTask = new RequestAreaCodeTask();
                requestAreaCodeTask.setListener(new RequestAreaCodeTask.Listener() {
                    @Override
                    public void onPost(AreaCodeResult areaCodeResult) {
                        areaDataTask = new ManageAreaDataTask(3, null);
                        areaDataTask.setCallBack(new ManageAreaDataTask.CallBack() {
                            @Override
                            public void onSuccess(List<SaveAreaResult> list) {
                                int cityId = areaCodeResult.getData().getCityId();
                                int districtId = areaCodeResult.getData().getDistrictId();
                                boolean isDistrictSubscribe = false;
                                // A covered district needs an entry whose code equals the city id,
                                // and then either that code equals the district id or the district
                                // appears as supported in the entry's counties. Example: cityId 10
                                // and districtId 11 match an entry with code "10" whose counties
                                // list geocode "11" with support 1.
                                for (int i = 0; i < list.size(); i++) {
                                    String unityCode = list.get(i).getCode();
                                    if (String.valueOf(cityId).equals(unityCode)) {
                                        String counties = list.get(i).getCounties();
                                        if (String.valueOf(districtId).equals(unityCode)
                                                || !TextUtils.isEmpty(counties) && activity.isDistrictSupport(counties, String.valueOf(districtId))) {
                                            isDistrictSubscribe = true;
                                            break;
                                        }
                                    }
                                }
                                if (activity.mNormalAdapter != null) {
                                    // The header text is the city name directly followed by the
                                    // district name.
                                    activity.mNormalAdapter.showLocateResult(areaCodeResult.getData().getCity() + areaCodeResult.getData().getDistrict()
                                            , isDistrictSubscribe);
                                }
                                // When the district is covered, the city id is registered as a
                                // push topic through EarthquakeWarningManager.
                                if (isDistrictSubscribe) {
                                    EarthquakeWarningManager.getInstance().setTopicForPush(activity, String.valueOf(cityId));
                                }
                            }
                        });
                        areaDataTask.execute();
                    }
                });
                // Both coordinates are passed as strings, longitude first and latitude second.
                requestAreaCodeTask.execute(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                LocationRecordManager.getInstance().stopLocation();
            }
        }

        @Override
        public void onLocationFailed(String message) {
            // A failure is logged and SHOW_LOCATE_FAILURES is posted through the activity's
            // handler so the header updates on the main thread; locating stops only when the
            // activity still exists.
            Log.e(TAG, "location failed");
            EarthquakeWarningSubscribeAreaActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Handler handler = activity.mMainHandler;
            if (handler != null) {
                handler.sendEmptyMessage(SHOW_LOCATE_FAILURES);
            }
            LocationRecordManager.getInstance().stopLocation();
        }

        public ManageAreaDataTask getAreaDataTask() {
            return areaDataTask;
        }

        public RequestAreaCodeTask getRequestAreaCodeTask() {
            return requestAreaCodeTask;
        }
    }

    /**
     * Returns true when the JSON array holds an object whose "geocode" equals district and whose
     * "support" is 1; missing keys default to "" and 0. Example: [{"geocode":"11","support":1}]
     * with "11" gives true, and support 0 gives false. Malformed JSON, or an entry that is not an
     * object so optJSONObject yields null, reaches the catch and yields false.
     */
    private boolean isDistrictSupport(String geocodes, String district) {
        try {
            JSONArray array = new JSONArray(geocodes);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                String geocode = entry.optString("geocode", "");
                int support = entry.optInt("support", 0);
                if (geocode.equals(district) && support == 1) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks EarthquakeWarningService to subscribe an area, passing its code, city, support value
     * and counties as extras.
     */
    public static void uploadTopicService(Context context, SaveAreaResult item) {
        Intent intent = new Intent(context, EarthquakeWarningService.class);
        intent.setAction("action_subscribe_area");
        intent.putExtra("extra_area_code", item.getCode());
        intent.putExtra("extra_area_region", item.getCity());
        intent.putExtra("extra_area_support", item.getSupport());
        intent.putExtra("extra_area_countries", item.getCounties());
        context.startService(intent);
    }

    /**
     * Asks EarthquakeWarningService to unsubscribe the area with this code; the code is the only
     * extra.
     */
    public static void deleteTopicService(Context context, String code) {
        Intent intent = new Intent(context, EarthquakeWarningService.class);
        intent.setAction("action_unsubscribe_area");
        intent.putExtra("extra_area_code", code);
        context.startService(intent);
    }

    /**
     * isChecked differs by source: the search adapter passes the requested new selection, while
     * the main adapter always passes false.
     */
    interface ClickListener {
        void onItemClick(SaveAreaResult item, int position, boolean isChecked);
    }
}
