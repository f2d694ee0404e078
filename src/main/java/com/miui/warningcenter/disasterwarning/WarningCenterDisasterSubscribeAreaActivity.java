/*
 * Lets the user search for areas and subscribe to them, within a set cap. On creation the activity
 * leaves at once on international builds. Otherwise it obtains an activity-scoped
 * SubscriptionViewModel and checks whether stored area data is stale. Starting search mode opens
 * the action mode and observes search results into a fresh SearchAdapter. Text typed in search
 * mode is sent to the view model. SubscriptionFragment shares the same view model to list
 * subscribed areas, and it locates the device to subscribe the current area. mSearchActionMode is
 * the shared flag that turns search behaviour on and off.
 */
package com.miui.warningcenter.disasterwarning;

import androidx.core.graphics.Insets;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ActivityDisasterSubscriptionBinding;
import app.binding.IconTextItemBinding;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.model.AreaCodeResult;
import com.miui.warningcenter.api.AdcFetcher;
import com.miui.warningcenter.disasterwarning.db.DeleteAreaDataTask;
import com.miui.warningcenter.disasterwarning.model.AreaModel;
import com.miui.warningcenter.disasterwarning.preference.FlexboxSubscriptionPreference;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miui.os.Build;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class WarningCenterDisasterSubscribeAreaActivity extends BaseActivity {

    private static final String TAG = "WarningCenterDisasterSu";
    /**
     * subscribeArea refuses new subscriptions once the subscribed list holds this many entries,
     * showing a toast instead.
     */
    private static final int MAX_SUPPORT_CITY_COUNT = 10;

    private ActivityDisasterSubscriptionBinding binding;
    /**
     * Non-null only between startSearchMode and the callback's onDestroyActionMode; isSearchMode
     * reads it.
     */
    protected miuix.view.o_2 mSearchActionMode;
    /**
     * One callback instance is reused for every search session started from the search view.
     */
    private final miuix.view.o_2.b_2 mSearchActionModeCallback = new SearchActionModeCallback(this);
    /**
     * Attached to the search input when the action mode is created and detached when it is
     * destroyed.
     */
    private final TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //NO OP
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //NO OP
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits arriving after search mode has ended are ignored.
            if (isSearchMode()) {
                String query = s.toString().trim();
                // Trimming means a whitespace-only input such as "  " becomes empty and starts no
                // search, so the previous results stay on screen.
                if (!TextUtils.isEmpty(query)) {
                    searchArea(query);
                }
            }
        }
    };
    private SubscriptionViewModel viewModel;

    // Entry point for the search result observer.
    public static void dispatchSearchResults(WarningCenterDisasterSubscribeAreaActivity activity, SearchAdapter adapter, List<AreaModel> areaModels) {
        activity.applySearchResults(adapter, areaModels);
    }

    // Entry point for the search view click listener.
    public static void dispatchSearchClick(WarningCenterDisasterSubscribeAreaActivity activity, View v) {
        activity.handleSearchButtonClick(v);
    }

    /**
     * These package-level accessors are how SearchActionModeCallback reaches this activity's
     * private binding, watcher and view model.
     */
    static ActivityDisasterSubscriptionBinding getBinding(WarningCenterDisasterSubscribeAreaActivity activity) {
        return activity.binding;
    }

    static TextWatcher getSearchTextWatcher(WarningCenterDisasterSubscribeAreaActivity activity) {
        return activity.mSearchTextWatcher;
    }

    static SubscriptionViewModel getViewModel(WarningCenterDisasterSubscribeAreaActivity activity) {
        return activity.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        binding = ActivityDisasterSubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Runs after the content view is set and returns early, so no view model, click listener,
        // data check or inset handling is set up.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        // Scoped to this activity; SubscriptionFragment gets this same instance through the
        // activity's ViewModelStore.
        viewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);
        ((TextView) (binding.searchView.findViewById(android.R.id.input))).setHint(R.string.warning_center_disaster_subscribe_area_create_hint);
        binding.searchView.setOnClickListener(new SubscribeAreaClickListener(this));
        // Checks how old the stored area data is before the user starts searching.
        needUpdateAreaData();
        adapterNavigation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Empties the search input after the framework restores view state; the null check covers
        // the case where onCreate set no binding.
        if (binding != null) {
            ((TextView) (binding.searchView.findViewById(android.R.id.input))).setText("");
        }
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    public boolean isSearchMode() {
        return mSearchActionMode != null;
    }

    /**
     * These lifecycle hooks only forward to ActivityLifecycleDispatcher with this activity.
     */
    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    public void startSearchMode(miuix.view.o_2.b_2 cb) {
        // Assigned first, so isSearchMode is already true when the observer starts delivering
        // results.
        mSearchActionMode = (miuix.view.o_2) startActionMode(cb);
        SearchAdapter adapter = new SearchAdapter();
        // Each session gets a new adapter and observer; onDestroyActionMode removes the observers
        // again.
        viewModel.getSearchResultAreas().observe(this, new SubscribeAreaListObserver(this, adapter));

        binding.subscriptionContainer.setVisibility(View.GONE);
        binding.searchResultList.setAdapter(adapter);

        TextView searchInput = (TextView) mSearchActionMode.getSearchInput();
        // The keyboard shows a done action rather than a search action; searching is driven by the
        // text watcher instead.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void adapterNavigation() {
        if (binding.getRoot() != null) {
            // Keeps the last search results clear of the navigation bar and cutout by padding the
            // bottom of the result list.
            binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    WindowInsetsCompat compatInsets = ViewCompat.getRootWindowInsets(v);
                    // No root insets are available, for example while the view is detached, so the
                    // insets are passed on unchanged.
                    if (compatInsets == null) {
                        return insets;
                    }

                    // Visibility is ignored, so the bottom inset is counted even while the bars
                    // are hidden.
                    Insets insets2 = compatInsets.getInsetsIgnoringVisibility(
                            WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    if (binding.searchResultList != null) {
                        // With clipping off, rows scroll into the padded area instead of stopping
                        // short of it.
                        binding.searchResultList.setClipToPadding(false);
                        // Example: a 48 px bottom inset plus a 24 px dimension gives 72 px of
                        // bottom padding, while left, top and right padding are kept.
                        binding.searchResultList.setPadding(
                                binding.searchResultList.getPaddingLeft(),
                                binding.searchResultList.getPaddingTop(),
                                binding.searchResultList.getPaddingRight(),
                                insets2.bottom + mAppContext.getResources().getDimensionPixelSize(R.dimen.warning_center_disaster_subscribe_area_search_result_list_padding)
                        );
                    }
                    // Returned unconsumed, so other views still receive the insets.
                    return insets;
                }
            });
        }
    }

    /**
     * Delegates to doSearchArea, which hands the trimmed, non-empty query to the view model's
     * reloadSearchResult.
     */
    private void searchArea(String query) {
        doSearchArea(query);

    }

    private void doSearchArea(String query) {
        viewModel.reloadSearchResult(query);
    }

    private void handleSearchButtonClick(View v) {
        startSearchMode(mSearchActionModeCallback);
    }

    private void applySearchResults(SearchAdapter adapter, List<AreaModel> areaModels) {
        // Results that arrive after search mode has ended are dropped, so the list hidden by
        // onDestroyActionMode is not shown again.
        if (isSearchMode()) {
            binding.searchResultList.setVisibility(View.VISIBLE);
            adapter.submitList(areaModels);
        }
    }

    private void needUpdateAreaData() {
        long current = System.currentTimeMillis();
        long update = Utils.getUpdateAreaTime();
        // 7 * 24 * 3600 is the int 604800; multiplying by 1000L gives 604,800,000 ms, or seven
        // days, as a long. Example: a last update eight days ago gives 691,200,000 ms, which
        // exceeds the limit, so the task runs. The task also runs whenever the first-update flag
        // is set.
        if (current - update > 7 * 24 * 3600 * 1000L || Utils.isFirstUpdateDisasterArea()) {
            new DeleteAreaDataTask().execute();
        }

    }

    /**
     * Shows the subscribed areas in the "subscription" flexbox preference. When its view is
     * created, it requests one network location and subscribes the area found for it.
     */
    public static final class SubscriptionFragment extends PreferenceFragment {

        private SubscriptionViewModel activityViewModel;
        /**
         * Shared by every location request from this fragment; onDestroyView cancels it unless a
         * location has arrived.
         */
        private final CancellationSignal signal = new CancellationSignal();
        /**
         * Set true only when a non-null location arrives; it stops retries from the first row and
         * skips the cancel in onDestroyView.
         */
        private boolean locateDone = false;

        public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
            setPreferencesFromResource(R.xml.warning_center_disaster_subscribe_area_preferences_from_resource, rootKey);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (!locateDone) {
                signal.cancel();
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Using the activity's store gives the same SubscriptionViewModel instance the
            // activity created.
            ViewModelStore store = getActivity().getViewModelStore();
            ViewModelProvider.Factory provider = getDefaultViewModelProviderFactory();
            activityViewModel = new ViewModelProvider(store, provider).get(SubscriptionViewModel.class);

            FlexboxSubscriptionPreference preference = findPreference("subscription");
            SubscriptionFragment.SubscribedAreaAdapter adapter = new SubscribedAreaAdapter();
            // The preference may be missing, but the adapter is still observed.
            if (preference != null) {
                preference.setAdapter(adapter);
            }
            // Tied to the view lifecycle, so updates stop when the view is destroyed even though
            // the view model outlives it.
            activityViewModel.getSubscribedAreas().observe(getViewLifecycleOwner(), new SubscribedAreaListObserver(adapter));
            getCurrentLocation();
        }

        @SuppressLint("MissingPermission")
        private void getCurrentLocation() {
            // A new single-thread executor is created on each call; the location callback runs on
            // it, not on the main thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Context context = getContext();
            LocationManager manager = context.getSystemService(LocationManager.class);
            // Asks the network provider for one current fix; cancelling the signal abandons the
            // request.
            LocationManagerCompat.getCurrentLocation(manager, LocationManager.NETWORK_PROVIDER, signal, executor, new SubscriptionLocationConsumer(this, context));
        }

        private void handleLocation(Context context, Location location) {
            // A null location leaves locateDone false, so handleItemOperate on the first row can
            // request again.
            if (location != null) {
                locateDone = true;
            } else {
                return;
            }
            // Runs on the executor thread. Longitude is passed before latitude, both as decimal
            // strings. A null result ends the flow without subscribing.
            AreaCodeResult adc = AdcFetcher.DEFAULT.getAdc(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            if (adc == null) {
                return;
            }
            Executor executor = ContextCompat.getMainExecutor(context);
            // Only the area-code result is posted to the main thread, where updateCurrentLocation
            // changes the view model.
            executor.execute(new SubscriptionAreaCodeRunnable(this, adc));
        }

        private void handleAreaResult(AreaCodeResult areaCodeResult) {
            updateCurrentLocation(areaCodeResult);
        }

        // Entry point for the location consumer.
        public static void dispatchLocation(SubscriptionFragment fragment, Context context, Location location) {
            fragment.handleLocation(context, location);
        }

        // Entry point for the area code runnable.
        public static void dispatchAreaResult(SubscriptionFragment fragment, AreaCodeResult areaCodeResult) {
            fragment.handleAreaResult(areaCodeResult);
        }

        /**
         * Builds an AreaModel from the result's district, district id, city and province. It
         * records city followed by district as the previous area, for example "A" and "B" gives
         * "AB". It stores the district id as the previous upload topic and then subscribes the
         * model as the current location. Nothing happens if the result carries no data.
         */
        private void updateCurrentLocation(@NonNull AreaCodeResult areaCodeResult) {
            AreaModel areaModel = new AreaModel();
            AreaCodeResult.DataBean dataBeans = areaCodeResult.getData();
            if (dataBeans == null) return;

            areaModel.setRegion(dataBeans.getDistrict());
            areaModel.setCode(dataBeans.getDistrictId());
            areaModel.setCity(dataBeans.getCity());
            areaModel.setProvince(dataBeans.getProvince());
            StringBuilder area = new StringBuilder();
            area.append(dataBeans.getCity()).append(dataBeans.getDistrict());
            Utils.setPreviousArea(area.toString());
            Utils.setPreviousUploadTopic(dataBeans.getDistrictId());

            activityViewModel.subscribeCurrentLocation(areaModel);
        }

        /**
         * Row 0 is the current-location row: it shows the local icon and hides the operate button.
         * Every other row shows the operate button, which unsubscribes that area.
         */
        final class SubscribedAreaAdapter extends ListAdapter<AreaModel, SubscribedAreaAdapter.SubscribedAreaViewHolder> {

            SubscribedAreaAdapter() {
                super(new Diff());
            }

            private String getShowText(AreaModel item) {
                // A region that is empty or only one character long falls back to province plus
                // city. Otherwise a city that is empty or one character long shows the region
                // alone; in all other cases it shows city plus region.
                if (TextUtils.isEmpty(item.getRegion()) || item.getRegion().length() <= 1) {
                    return item.getProvince() + item.getCity();
                } else {
                    if (TextUtils.isEmpty(item.getCity()) || item.getCity().length() <= 1) {
                        return item.getRegion();
                    } else {
                        return item.getCity() + item.getRegion();
                    }
                }
            }

            // Entry point for the operate button click listener.
            public static void dispatchOperateClick(SubscribedAreaAdapter adapter, int position, AreaModel areaModel, View view) {
                adapter.handleItemOperate(position, areaModel, view);
            }

            @Override
            public void onBindViewHolder(@NonNull final SubscribedAreaViewHolder holder, int position) {
                AreaModel area = getItem(position);
                holder.mOperate.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holder.mLocal.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                holder.mTitle.setText(getShowText(area));
                // The listener captures the position and item at bind time, and handleItemOperate
                // branches on that position.
                holder.mOperate.setOnClickListener(new SubscribedAreaClickListener(this, position, area));
                if (position != 0) {
                    View itemView = holder.itemView;
                    // Only removable rows get a spoken label built from the title plus a resource
                    // string.
                    itemView.setContentDescription(holder.mTitle.getText() + " " + getString(R.string.warning_center_disaster_subscribe_area_item_view_content_description));
                }
            }

            @NonNull
            @Override
            public SubscribedAreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new SubscribedAreaViewHolder(inflater.inflate(R.layout.warning_center_disaster_subscribe_area_create_view_holder_1, parent, false));
            }

            private void handleItemOperate(int position, AreaModel areaModel, View view) {
                // For the first row, a new location request is made only if no location has
                // arrived yet; any other row unsubscribes its area.
                if (position == 0) {
                    if (!locateDone) {
                        getCurrentLocation();
                    }
                } else {
                    activityViewModel.unsubscribe(areaModel);
                }
            }

            private class SubscribedAreaViewHolder extends RecyclerView.ViewHolder {

                TextView mTitle;
                ImageView mOperate;
                ImageView mLocal;

                SubscribedAreaViewHolder(View itemView) {
                    super(itemView);
                    mTitle = itemView.findViewById(R.id.content);
                    mLocal = itemView.findViewById(R.id.image);
                    mOperate = itemView.findViewById(R.id.operate);
                    // Focusable but not clickable, so accessibility focuses the whole row while
                    // clicks go to the operate button.
                    itemView.setFocusable(true);
                    itemView.setClickable(false);
                }

            }
        }
    }

    /**
     * Lists search results and subscribes the tapped area. It is an inner class so it can use the
     * activity's view model, resources and the subscription cap.
     */
    final class SearchAdapter extends ListAdapter<AreaModel, SearchAdapter.SearchResultItemViewHolder> {

        /**
         * Time, in ms, of the last accepted subscribe click; 0 lets the first click through.
         */
        private long clickGuard = 0L;

        SearchAdapter() {
            super(new Diff());
        }

        // Entry point for the accessibility click command.
        public static boolean dispatchAccessibilityClick(IconTextItemBinding itemBinding, View view, AccessibilityViewCommand.CommandArguments arguments) {
            return performOperateClick(itemBinding, view, arguments);
        }

        /**
         * An accessibility click on the row clicks the row's icon, which fires the same listener
         * as a tap, and always reports the action as handled.
         */
        private static boolean performOperateClick(IconTextItemBinding itemBinding, View view, AccessibilityViewCommand.CommandArguments arguments) {
            itemBinding.icon.performClick();
            return true;
        }

        // Entry point for the search result click listener.
        public static void dispatchSubscribeClick(SearchAdapter adapter, SearchResultItemViewHolder holder, AreaModel areaModel, View view) {
            adapter.subscribeArea(holder, areaModel, view);
        }

        @Override
        public void onBindViewHolder(@NonNull final SearchResultItemViewHolder holder, int position) {
            AreaModel area = getItem(position);
            StringBuilder sb = new StringBuilder();
            // Each part is added only if it is longer than one character. Example: region "R1",
            // city "C" and province "P1" give "R1-P1".
            if (!TextUtils.isEmpty(area.getRegion()) && area.getRegion().length() > 1) {
                sb.append(area.getRegion()).append("-");
            }
            if (!TextUtils.isEmpty(area.getCity()) && area.getCity().length() > 1) {
                sb.append(area.getCity()).append("-");
            }
            if (!TextUtils.isEmpty(area.getProvince()) && area.getProvince().length() > 1) {
                sb.append(area.getProvince());
            }
            holder.text.setText(sb.toString());
            holder.operate.setOnClickListener(new SearchResultClickListener(this, holder, area));
            View itemView = holder.itemView;
            itemView.setContentDescription(
                    holder.text.getText() + " " + getString(R.string.app_list_adapter_check_view_content_description));
        }

        @NonNull
        @Override
        public SearchResultItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            IconTextItemBinding binding = IconTextItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // Attaches SearchAdapterPerformListener to the row, so an accessibility action
            // clicks the operate button.
            ViewCompat.replaceAccessibilityAction(binding.getRoot(), AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, null, new SearchAdapterPerformListener(binding));
            return new SearchResultItemViewHolder(binding);
        }

        private void subscribeArea(final SearchResultItemViewHolder holder, AreaModel areaModel, View view) {
            long current = System.currentTimeMillis();
            // Clicks within 300 ms of the last accepted one are dropped. Example: accepted at
            // 1000, then 1250 is ignored and 1300 is accepted, since 300 is not less than 300.
            // Only accepted clicks move clickGuard.
            if (current - clickGuard < 300) {
                return;
            }
            clickGuard = System.currentTimeMillis();
            List<AreaModel> list = viewModel.getSubscribedAreas().getValue();
            // At ten or more subscribed areas, the toast shows the cap formatted into its text and
            // nothing is subscribed.
            if (list.size() >= MAX_SUPPORT_CITY_COUNT) {
                Toast.makeText(holder.text.getContext(),
                        getResources().getString(R.string.warning_center_disaster_subscribe_area_toast_text, String.valueOf
                                (MAX_SUPPORT_CITY_COUNT)),
                        Toast.LENGTH_SHORT).show();
            } else {
                viewModel.subscribe(areaModel);
            }
        }

        final class SearchResultItemViewHolder extends RecyclerView.ViewHolder {

            ImageView operate;
            TextView text;

            SearchResultItemViewHolder(IconTextItemBinding binding) {
                super(binding.getRoot());
                operate = binding.icon;
                text = binding.title;
            }
        }
    }

    /**
     * Items match only when they are the same instance, and their contents are compared with
     * equals. An equal area in a new object therefore counts as a removal plus an insertion.
     */
    private final static class Diff extends DiffUtil.ItemCallback<AreaModel> {

        @Override
        public boolean areItemsTheSame(@NonNull AreaModel oldItem, @NonNull AreaModel newItem) {
            return oldItem == newItem;
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull AreaModel oldItem, @NonNull AreaModel newItem) {
            return oldItem.equals(newItem);
        }

    }

}
