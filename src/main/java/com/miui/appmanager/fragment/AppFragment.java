/*
 * Shows the app manager's main card list in a RecyclerView: a header card sized to match the top
 * area, the activity's app entries and an app store entry card. International builds first show at
 * most two cached entries, a footer and three placeholder cards, then replace them with a list
 * fetched from a server in a background task. Listeners added in onActivityCreated redraw single
 * cards when a package's install or download state changes, and onDestroy removes them along with
 * the pending task and handler messages. When scrolling stops or the fetched list is laid out,
 * recommendations whose icon is at least half visible are tracked once, and their ad monitor URLs
 * are requested off the main thread. onInflateView must run before onActivityCreated, because the
 * latter uses the adapter and RecyclerView it creates.
 */
package com.miui.appmanager.fragment;

import ad.card.AdItemModel;
import ad.card.AdLayoutItemModel;
import ad.card.AdRecommendModel;
import model.AppListModel;
import ad.card.AppStoreEntryModel;
import ad.card.FooterModel;
import ad.card.HeaderModel;
import ad.card.RecommendItem;

import analytics.AdReportManager;

import app.cards.AppManagerClient;
import com.miui.antivirus.activity.CardAdapter;
import app.cards.NetworkHelper;
import app.power.BackgroundExecutor;

import home.cards.AppInstallHelper;
import home.cards.DownloadStateHelper;

import stats.StatisticsTracker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.appmanager.AppManageUtils;
import com.miui.appmanager.AppManagerMainActivity;
import com.miui.appmanager.widget.AMMainTopView;
import com.miui.appmanager.widget.AMMessageView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.CommonTrackHelper;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.Fragment;
import miuix.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFragment extends Fragment {
    private static final String TAG = "AppFragment";

    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private View emptyView;
    private AMMainTopView topView;
    private AMMessageView messageView;
    /**
     * The same instance is put at index 0 of every list this fragment builds, so
     * HeightLayoutListener can set its height and redraw position 0.
     */
    private HeaderModel headerItem = new HeaderModel();
    /**
     * Set only on international builds: the first two entries, at most, of the activity's app
     * list. updateApps keeps them at the top and uses their package names to skip duplicates from
     * the server.
     */
    private List cachedApps;

    /**
     * Set after the first registration, so a repeated onActivityCreated does not add the listeners
     * twice, and read by onDestroy to decide whether to remove them.
     */
    private boolean listenersRegistered = false;
    /**
     * The last orientation passed to the adapter. It is only recorded on large screens, which is
     * why onConfigurationChanged ignores other devices.
     */
    private int orientation;

    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private AppListLoader loadTask;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Added only on non-international builds; it forwards download progress to updateSize.
     */
    private final DownloadStateHelper.ItemChangeListener sizeListener = new DownloadStateHelper.ItemChangeListener() {
        @Override
        public void onItemChanged(String packageName, int status, int progress) {
            updateSize(packageName, status, progress);
        }
    };

    private final AppInstallHelper.DataChangeListener packageListener = new AppInstallHelper.DataChangeListener() {
        @Override
        public void onPackageChanged(String packageName) {
            refreshButtonFor(packageName);
        }
    };

    /**
     * Empty callback installed on AppManagerClient only in international builds and cleared again
     * in unregisterListeners.
     */
    private final AppManagerClient.Callback resultListener = new AppManagerClient.Callback() {
    };

    public AppFragment() {
    }

    /**
     * Finds the first card for the package and redraws just its button through the "updateButton"
     * payload. Either kind of match ends the scan. Every adapter entry is cast to RecommendItem,
     * and packageName must be non-null because equals is called on it.
     */
    private void refreshButtonFor(String packageName) {
        if (adapter == null) {
            return;
        }
        List modelList = adapter.getModelList();
        for (int i = 0; i < modelList.size(); i++) {
            RecommendItem item = (RecommendItem) modelList.get(i);
            if (item instanceof AdItemModel &&
                    packageName.equals(((AdItemModel) item).getPackageName())) {
                adapter.notifyItemChanged(i, "updateButton");
                break;
            }
            if (item instanceof AdRecommendModel) {
                AdRecommendModel recommend = (AdRecommendModel) item;
                if (packageName.equals(recommend.getPackageName())) {
                    // An uninstalled recommendation has its status reset to -1 before the redraw,
                    // so its button returns to the not-downloaded state.
                    if (!AppInstallHelper.getInstance(getContext()).isInstalled(packageName)) {
                        recommend.setDownloadStatus(-1);
                    }
                    adapter.notifyItemChanged(i, "updateButton");
                    return;
                }
            }
        }
    }

    /**
     * Only AdItemModel cards carry download progress. The first match stores status and progress
     * and redraws its button; packages with no card are ignored.
     */
    private void updateSize(String packageName, int status, int progress) {
        if (adapter == null) {
            return;
        }
        List modelList = adapter.getModelList();
        for (int i = 0; i < modelList.size(); i++) {
            RecommendItem item = (RecommendItem) modelList.get(i);
            if (item instanceof AdItemModel) {
                AdItemModel adItem = (AdItemModel) item;
                if (packageName.equals(adItem.getPackageName())) {
                    adItem.setDownloadStatus(status);
                    adItem.setDownloadProgress(progress);
                    adapter.notifyItemChanged(i, "updateButton");
                    return;
                }
            }
        }
    }

    // Records exposure once for each recommendation currently on screen
    private void reportVisibleItems() {
        List adsItems = new ArrayList();
        List visibleItems = new ArrayList();
        if (adapter == null) {
            return;
        }
        // The cast relies on the LinearLayoutManager that onInflateView installs.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Both ends of the range are inclusive, so every partly visible position is checked.
        for (int i = firstVisible; i <= lastVisible; i++) {
            RecommendItem item = (RecommendItem) adapter.getModelList().get(i);
            if (item instanceof AdRecommendModel) {
                AdRecommendModel recommend = (AdRecommendModel) item;
                // An item is tracked and marked shown only once its icon passes the 50% check, so a
                // card that first appeared only partly on screen is tracked when it is seen.
                if (recommend.isShown()) {
                    continue;
                }
                View view = layoutManager.findViewByPosition(i);
                // Requires half of the icon's content area to be on screen; see isIconVisible for
                // the measurement.
                boolean shown = isIconVisible(view, 0.5D);
                boolean ads = recommend.isAds();
                if (shown) {
                    String[] monitorUrls = recommend.getViewMonitorUrls();
                    // Only ads that have at least one monitor URL are handed to PreloadRunnable,
                    // which is why that class does not need to check for null or empty arrays.
                    if (ads && monitorUrls != null && monitorUrls.length > 0) {
                        adsItems.add(recommend);
                    }
                    visibleItems.add(recommend);
                    // The ext payload is attached only for ads; organic recommendations send null.
                    StatisticsTracker.trackEvent("item_exposure",
                            recommend.getPosition(),
                            recommend.getPackageName(),
                            ads ? recommend.getExt() : null,
                            null);
                    // Marking the item stops later scroll-idle passes from tracking it again.
                    recommend.setShown(true);
                }
            }
        }
        if (!adsItems.isEmpty()) {
            // Monitor requests go over the network, so they run on BackgroundExecutor rather than
            // the main thread.
            BackgroundExecutor.execute(new PreloadRunnable(adsItems));
        }
        if (!adsItems.isEmpty() || !visibleItems.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * packageListener is added in both branches. International builds also set resultListener on
     * AppManagerClient, and other builds add the download listener. Without a context nothing is
     * added.
     */
    private void registerListeners() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            AppInstallHelper.getInstance(context).addListener(packageListener);
            AppManagerClient.create(context).setCallback(resultListener);
        } else {
            AppInstallHelper.getInstance(context).addListener(packageListener);
            DownloadStateHelper.getInstance(context).addListener(sizeListener);
        }
    }

    /**
     * Uses the same build check as registerListeners, so it removes exactly the objects that were
     * added.
     */
    private void unregisterListeners() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            AppInstallHelper.getInstance(context).removeListener(packageListener);
            AppManagerClient.create(context).setCallback(null);
        } else {
            AppInstallHelper.getInstance(context).removeListener(packageListener);
            DownloadStateHelper.getInstance(context).removeListener(sizeListener);
        }
    }

    /**
     * The activity's list is copied, so adding the header and store entry leaves it unchanged. For
     * example, 3 apps give [header, a1, a2, a3, store]. Returns null when detached, and the caller
     * then skips setItems.
     */
    private ArrayList buildDefaultList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        List apps = ((AppManagerMainActivity) activity).appList;
        ArrayList list = new ArrayList(apps);
        list.add(0, headerItem);
        list.add(new AppStoreEntryModel());
        return list;
    }

    /**
     * With 5 activity apps, cachedApps becomes [a1, a2] and the result is [header, footer, a1, a2,
     * layout, layout, layout, store]. The three layout models are placeholders until AppListLoader
     * replaces the whole list.
     */
    private ArrayList buildInternationalList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        List apps = ((AppManagerMainActivity) activity).appList;
        cachedApps = new ArrayList(apps);
        ArrayList list = new ArrayList();
        if (cachedApps.size() > 2) {
            cachedApps = cachedApps.subList(0, 2);
        }
        list = new ArrayList(cachedApps);
        list.add(0, headerItem);
        list.add(1, new FooterModel());
        for (int i = 0; i < 3; i++) {
            list.add(new AdLayoutItemModel());
        }
        list.add(new AppStoreEntryModel());
        return list;
    }

    /**
     * Compares the visible area with the target area scaled by the threshold, which is capped at
     * 1. For a 100x100 target and a threshold of 0.5, a visible 100x60 (6000) passes the 5000 bar,
     * but 100x40 (4000) fails.
     */
    private boolean isAreaVisible(Rect actual, Rect target, double threshold) {
        return actual.width() * actual.height() >=
                target.width() * target.height() * Math.min(threshold, 1.0D);
    }

    /**
     * Returns false when the position has no laid-out view or the card has no ad icon, so those
     * items stay untracked until a later pass.
     */
    private boolean isIconVisible(View view, double threshold) {
        if (view == null) {
            return false;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.ad_item_icon);
        if (icon == null) {
            return false;
        }
        Rect visibleRect = new Rect();
        // Fills the rect in the icon's own coordinates with the part that is not clipped.
        icon.getLocalVisibleRect(visibleRect);
        // A rect that reaches outside the icon's own height is rejected before any area is
        // compared.
        if (visibleRect.top < 0 || visibleRect.bottom > icon.getHeight()) {
            return false;
        }
        // Padding is taken off the measured size, so the threshold applies to the drawn image area
        // and not to empty padding.
        Rect contentRect = new Rect(
                icon.getPaddingStart(),
                icon.getPaddingTop(),
                icon.getMeasuredWidth() - icon.getPaddingEnd(),
                icon.getMeasuredHeight() - icon.getPaddingBottom());
        return isAreaVisible(visibleRect, contentRect, threshold);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        boolean international = Build.IS_INTERNATIONAL_BUILD;
        ArrayList items;
        if (international) {
            items = buildInternationalList();
        } else {
            items = buildDefaultList();
        }
        // items is null only when the fragment has no activity; the adapter then keeps what it
        // has.
        if (items != null) {
            adapter.setItems(items);
        }
        if (!listenersRegistered) {
            registerListeners();
            listenersRegistered = true;
        }
        // Shows the activity's current message count and queues a header height update.
        refreshMessageAndTop();
        if (international) {
            loadTask = new AppListLoader(this);
            // Runs on the thread pool executor instead of AsyncTask's default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure is checked only after
                    // scrolling has settled.
                    if (newState == 0) {
                        reportVisibleItems();
                    }
                }
            });
            StatisticsTracker.trackPageShown();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is only tracked on large screens, so other devices skip the relayout.
        if (!DeviceWindowUtils.isLargeScreen()) {
            return;
        }
        int newOrientation = newConfig.orientation;
        // The same orientation is reported again in some cases; skipping it avoids a full redraw.
        if (newOrientation == orientation) {
            return;
        }
        orientation = newOrientation;
        adapter.setLayoutMode(orientation);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view is inflated, so the inflated layout uses this theme.
        setThemeRes(R.style.AppManager_Theme_Light);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listenersRegistered) {
            unregisterListeners();
        }
        if (loadTask != null) {
            // The loader checks isCancelled before it does any network work, and a cancelled
            // AsyncTask does not call onPostExecute, so updateApps will not touch the destroyed
            // fragment.
            loadTask.cancel(true);
        }
        // Drops any notifyDataSetChanged still queued by updateApps.
        mainHandler.removeCallbacksAndMessages(null);
        Context context = getContext();
        if (context == null) {
            return;
        }
        AppManagerClient.create(context).start();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_apps_layout, null);
        Context context = getContext();
        topView = view.findViewById(R.id.appmanager_top_view);
        emptyView = view.findViewById(R.id.to_be_compatible_head_height);
        messageView = view.findViewById(R.id.appmanager_message);
        FragmentActivity activity = getActivity();
        boolean selectedItem = false;
        if (activity != null) {
            // Whether cards can be selected comes from the hosting activity and stays false
            // without one.
            selectedItem = ((AppManagerMainActivity) activity).isSelectable();
        }
        recyclerView = view.findViewById(R.id.apps_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CardAdapter(context);
        recyclerView.addItemDecoration(new miuix.recyclerview.card.BaseCardItemDecoration(activity));
        adapter.setSelectable(selectedItem);
        if (Build.IS_INTERNATIONAL_BUILD) {
            // Stable ids are enabled only on international builds, where the whole list is
            // replaced after the fetch.
            adapter.setHasStableIds(true);
        }
        if (DeviceWindowUtils.isLargeScreen()) {
            orientation = getResources().getConfiguration().orientation;
            adapter.setLayoutMode(orientation);
        }
        adapter.setClickable(false);
        recyclerView.setAdapter(adapter);
        addHeightListener();
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The bottom padding equals the base margin plus the navigation bar height, so the
                // last cards can scroll clear of the bar. For example, a 16 px margin and a 48 px
                // bar give 64 px. The insets are returned unchanged for other listeners.
                androidx.core.graphics.Insets systemInset =
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                if (recyclerView != null) {
                    int systemBottom = systemInset.bottom;
                    int baseHeight = getResources()
                            .getDimensionPixelSize(R.dimen.appmanager_content_margin_bottom);
                    recyclerView.setPadding(
                            recyclerView.getPaddingLeft(),
                            recyclerView.getPaddingTop(),
                            recyclerView.getPaddingRight(),
                            baseHeight + systemBottom);
                }
                return insets;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page source of the hosting activity each time the fragment resumes.
        AdReportManager.obtainInstance().exposeEnterWay(
                CommonTrackHelper.getPageSource(requireActivity()));
    }

    /**
     * Called again from outside when the activity's message count changes. It also queues a new
     * one-shot height measurement for the header.
     */
    public void refreshMessageAndTop() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        updateMessageCount(((AppManagerMainActivity) activity).messageCount);
        addHeightListener();
    }

    /**
     * A count of zero or less hides the message bar. A positive count sets a plural label with the
     * count and installs a click handler, replacing any handler set earlier.
     */
    public void updateMessageCount(int count) {
        if (count > 0) {
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppManagerMainActivity) getActivity())
                            .openMessage(getString(R.string.appmanager_check_regularly));
                }
            });
            messageView.setVisibility(View.VISIBLE);
            messageView.setMessage(getResources()
                    .getQuantityString(R.plurals.appmanager_message_count, count, count));
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void addHeightListener() {
        // Each call adds a new listener, and each listener removes itself after the first layout
        // pass it sees.
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLayoutListener(this));
    }

    // Passes the measured header height to the header item once layout is done
    private static class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * A weak reference, so a listener still waiting for layout does not keep a destroyed
         * fragment alive.
         */
        private WeakReference fragmentRef;

        public HeightLayoutListener(AppFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onGlobalLayout() {
            AppFragment fragment = (AppFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The header card takes the height of the placeholder view that sits under the top
            // area.
            int height = fragment.emptyView.getHeight();
            fragment.headerItem.setHeight(height);
            fragment.topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Only position 0 holds the header, so only that card is redrawn.
            fragment.adapter.notifyItemChanged(0);
        }
    }

    /**
     * Posts the request config to the server's app list endpoint and parses the reply. Any missing
     * config, empty response or parse error gives an empty list, which updateApps treats as a
     * fallback to the activity's own list.
     */
    private static class AppListLoader extends AsyncTask<Void, Void, List> {
        private WeakReference fragmentRef;

        public AppListLoader(AppFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        protected List doInBackground(Void... params) {
            ArrayList result = new ArrayList();
            // The task is checked for cancellation before the fragment lookup and again before the
            // network call, so a cancelled task skips the request.
            if (isCancelled()) {
                return result;
            }
            AppFragment fragment = (AppFragment) fragmentRef.get();
            if (fragment == null) {
                return result;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return result;
            }
            AppManageUtils.RequestConfig config =
                    ((AppManagerMainActivity) activity).requestConfig;
            // Without a request config there is nothing to send, so the result stays empty.
            if (config == null) {
                return result;
            }
            if (isCancelled()) {
                return result;
            }
            String response = NetworkHelper.sendPost(
                    config.baseUrl + "securityCenter/getAppList", config.params);
            if (TextUtils.isEmpty(response)) {
                return result;
            }
            try {
                JSONObject json = new JSONObject(response);
                // A missing or empty "listApp" array ends here before the full model parse is
                // attempted.
                JSONArray apps = json.optJSONArray("listApp");
                if (apps == null || apps.length() <= 0) {
                    return result;
                }
                AppListModel data = null;
                try {
                    // A failure inside the model parse is turned into null and gives an empty
                    // result instead of reaching the outer catch.
                    data = AppListModel.parse(new JSONObject(response));
                } catch (Exception e) {
                    data = null;
                }
                if (data == null) {
                    return result;
                }
                return data.getApps();
            } catch (Exception e) {
                Log.e(TAG, "parse app data failed", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            updateApps(result);
        }

        /**
         * An empty result falls back to the activity's full app list, which is not limited to two.
         * Otherwise the cached entries come first, followed by fetched apps with new package
         * names. For example, cached [A, B] and fetched [B, C, D] give [header, footer, A, B, C,
         * D, store].
         */
        private void updateApps(List result) {
            AppFragment fragment = (AppFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            ArrayList list;
            if (result.isEmpty()) {
                List apps = ((AppManagerMainActivity) activity).appList;
                list = new ArrayList(apps);
            } else {
                list = new ArrayList();
                list.addAll(fragment.cachedApps);
                List existing = new ArrayList();
                for (int i = 0; i < fragment.cachedApps.size(); i++) {
                    // Each cached entry is cast to AdRecommendModel, so the activity's list must
                    // hold that type on this path.
                    existing.add(((AdRecommendModel) fragment.cachedApps.get(i)).getPackageName());
                }
                for (int j = 0; j < result.size(); j++) {
                    AdRecommendModel item = (AdRecommendModel) result.get(j);
                    if (!existing.contains(item.getPackageName())) {
                        list.add(item);
                    }
                }
            }
            list.add(0, fragment.headerItem);
            list.add(1, new FooterModel());
            list.add(new AppStoreEntryModel());
            // Counting starts at index 2, past the header and footer, so the first app gets
            // position 0. The store entry is skipped by the type check.
            for (int i = 2; i < list.size(); i++) {
                RecommendItem item = (RecommendItem) list.get(i);
                if (item instanceof AdRecommendModel) {
                    ((AdRecommendModel) item).setPosition(i - 2);
                }
            }
            fragment.adapter.setItems(list);
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The full redraw is posted to the main handler, and onDestroy removes it if
                    // the fragment goes away first.
                    fragment.adapter.notifyDataSetChanged();
                }
            });
            // One-shot: once the new items are laid out, the listener removes itself and runs the
            // exposure check for what is on screen.
            fragment.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    fragment.recyclerView.removeOnLayoutChangeListener(this);
                    fragment.reportVisibleItems();
                }
            });
        }
    }

    /**
     * Sends a GET for every view monitor URL of each ad in turn, on the background thread it is
     * given.
     */
    private static class PreloadRunnable implements Runnable {
        private List apps;

        public PreloadRunnable(List apps) {
            this.apps = apps;
        }

        @Override
        public void run() {
            for (int i = 0; i < apps.size(); i++) {
                String[] monitorUrls = ((AdRecommendModel) apps.get(i)).getViewMonitorUrls();
                for (int j = 0; j < monitorUrls.length; j++) {
                    NetworkHelper.sendGet(monitorUrls[j]);
                }
            }
        }
    }
}
