/*
 * Shows the device storage page. onViewCreated binds the views and fetches the StorageViewModel
 * scoped to the host activity. It then registers observers on the ViewModel's LiveData, lays out
 * the page for tablets, and starts viewModel.load() and a StorageRefresher refresh. The static
 * on...Changed methods take a fragment and forward each change to a private handler that redraws
 * the StorageViewGroup, the summary or the layout. Rendering the summary starts CacheSizeTask,
 * whose result sets both the button text and the actionType that onClick later reads to choose
 * deep or normal cleanup. PreferenceLoadTask fills the preference list off the main thread, and
 * both tasks drop their result once the fragment is gone or detached.
 */
package com.miui.optimizecenter.storage;

import storagedata.StorageRefresher;
import storagedata.StorageStyleObserver;
import storagedata.LoadingObserver;
import storagedata.StorageScanFinishedObserver;
import storagedata.DeepCleanObserver;
import storagedata.StorageSummaryObserver;
import storagedata.LayoutRefreshObserver;
import storagedata.ScanItemObserver;
import storagedata.CleanObserver;
import app.common.ui.StorageType;
import storagedata.StorageStyle;

import FeatureFlags.DeviceTierUtils;

import app.fbo.FboManagerUtils;

import viewmodel.StorageViewModel;

import storagehelper.DisplayModeHelper;
import app.common.SizeFormatter;
import app.common.StorageAnalytics;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.utils.StorageUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.CloudDataUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.optimizecenter.storage.view.PreferenceCategoryView;
import com.miui.optimizecenter.storage.view.PreferenceListView;
import com.miui.optimizecenter.widget.storage.StorageViewGroup;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miui.os.Build;

import miuix.appcompat.app.Fragment;
import miuix.core.widget.NestedScrollView;

import app.cleaner.ActivityStarter;

import volume.VolumeNavigator;
import layout.LayoutUtils;
import preference.CleanupFeatureFlags;
import preference.PreferenceRepository;
import preferencetype.StorageEntryType;

public class StorageFragment extends Fragment implements View.OnClickListener, PreferenceCategoryView.OnPreferenceClickListener {
    // UI 组件
    private StorageViewGroup storageViewGroup;
    private TextView summaryView;
    private Button cleanButton;
    private NestedScrollView scrollView;
    private PreferenceListView preferenceList;
    private View contentView;
    private TextView tipView;
    // 业务模型
    private StorageViewModel viewModel;
    // 操作类型标识
    private static final java.lang.String ACTION_TYPE_CLEAN = "button_clean";
    private static final java.lang.String ACTION_TYPE_DEEP_CLEAN = "button_deepclean";
    private static final java.lang.String ACTION_TYPE_CACHE = "button_cache";
    private static final java.lang.String ACTION_TYPE_TRASH = "button_trash";
    //当前操作类型
    private java.lang.String actionType;
    // 入口埋点唯一键值
    private static final java.lang.String KEY_ENTRANCE_WAY = "enter_homepage_way";
    private static final java.lang.String ENTRANCE_WAY_MIUI = "storage_main";
    // 默认缓存阈值, 单位字节, 约 1GB
    private static final long DEFAULT_CACHE_LIMIT = 1000000000;

    // 设置摘要文本
    private void updateSummaryText(java.lang.Boolean isScaned) {
        // The used figure is total minus system size. For example, a total of 256e9 and a system
        // size of 20e9 show 236e9 used and 20e9 system.
        long totalKB = viewModel.getStorageInfo().getTotalSpace();
        long sysSize = AppSystemDataManager.getInstance(getContext()).getSystemSize();
        long usedSize = totalKB - sysSize;
        //是否有ufs
        int ufsSize = StorageUtils.getUfsSize(getContext());
        java.lang.String summaryFormat;
        // Devices above tier 2 get the detailed text. With UFS, the count is formatted with no
        // decimals and passed as a fourth argument to hdp_desc_with_ufs, and the total's precision
        // comes from pickSizeFormat. Without UFS, the total is always shown with no decimals.
        if (DeviceTierUtils.getTierLevel() > 2) {
            if (ufsSize > 0) {//有ufs
                java.lang.String formatSize = SizeFormatter.formatSize(getContext(), usedSize, "%.1f");
                java.lang.String formatSize2 = SizeFormatter.formatSize(getContext(), sysSize, "%.1f");
                java.lang.String formatTotal = SizeFormatter.formatTotal(getContext(), totalKB, pickSizeFormat(totalKB));
                //设置ufs信息
                java.lang.String formatCount = SizeFormatter.formatCount(getContext(), ufsSize, "%.0f");

                summaryFormat = getString(R.string.hdp_desc_with_ufs, formatSize, formatSize2, formatTotal, formatCount);
            } else {
                java.lang.String formattedUsed = SizeFormatter.formatSize(getContext(), usedSize, "%.1f");
                java.lang.String formattedSystem = SizeFormatter.formatSize(getContext(), sysSize, "%.1f");
                java.lang.String formattedTotal = SizeFormatter.formatTotal(getContext(), totalKB, "%.0f");
                summaryFormat = getString(R.string.hdp_desc, formattedUsed, formattedSystem, formattedTotal);
            }
        } else {
            // At tier 2 and below, hdp_desc is always used. The UFS size is folded into the total
            // string by formatWithUnit rather than passed as a separate argument.
            java.lang.String formattedUsed = SizeFormatter.formatSize(getContext(), usedSize, "%.1f");
            java.lang.String formattedSystem = SizeFormatter.formatSize(getContext(), sysSize, "%.1f");
            java.lang.String formattedTotal = SizeFormatter.formatWithUnit(getContext(), totalKB, ufsSize, "%.0f");
            summaryFormat = getString(R.string.hdp_desc, formattedUsed, formattedSystem, formattedTotal);
        }
        summaryView.setText(summaryFormat);
        // Each summary refresh queues a new cache-size task on AsyncTask's default serial
        // executor. The action button is therefore recomputed after every summary update.
        new CacheSizeTask(this).execute(new Void[0]);
    }

    //清理状态变更回调, 刷新界面
    private void onDeepCleanStateChanged(java.lang.Boolean value) {
        updateLayout();
    }

    // 清理中界面回调
    private void onCleanStateChanged(java.lang.Boolean value) {
        updateLayout();
    }

    /**
     * Checks run in priority order. Each branch stores actionType before setting the text, because
     * setActionButtonText reads actionType to pick the tip title. Zero cache gives CLEAN.
     * Otherwise the result is DEEP_CLEAN when the system size is at most a fifth of total space,
     * CACHE when the cache is below the limit, and TRASH at or above it. Example: total 128e9,
     * system 30e9 (150e9 > 128e9), cache 0.4e9 and limit 1e9 give CACHE, with the formatted cache
     * size in the text.
     */
    private java.lang.String chooseActionButton(long cacheSize, long cacheLimit) {
        long systemSize = AppSystemDataManager.getInstance(getContext()).getSystemSize();
        if (cacheSize == 0) {
            actionType = ACTION_TYPE_CLEAN;
            setActionButtonText(getString(R.string.hdp_button_clean));
            return actionType;
        }
        // With system 20e9 and total 128e9, 100e9 <= 128e9, so any nonzero cache leads to deep
        // clean whatever the cache limit is.
        if (systemSize * 5 <= viewModel.getStorageInfo().getTotalSpace()) {
            actionType = ACTION_TYPE_DEEP_CLEAN;
            setActionButtonText(getString(R.string.hdp_button_deepclean));
            return actionType;
        }
        if (cacheSize < cacheLimit) {
            actionType = ACTION_TYPE_CACHE;
            java.lang.String formattedCache = SizeFormatter.formatSize(getContext(), cacheSize, "%.1f");
            setActionButtonText(getString(R.string.hdp_button_cache, formattedCache));
            return actionType;
        }
        actionType = ACTION_TYPE_TRASH;
        java.lang.String formattedCache2 = SizeFormatter.formatSize(getContext(), cacheSize, "%.1f");
        setActionButtonText(getString(R.string.hdp_button_trash, formattedCache2));
        return actionType;
    }

    private void loadVolumes() {
        try {
            // Runs on THREAD_POOL_EXECUTOR rather than the serial executor that CacheSizeTask
            // uses, so the repository read does not queue behind it. If scheduling throws, the
            // error is only logged and the list keeps its current items.
            new PreferenceLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            Log.e("StorageActivity", "load volume error:" + e.getMessage());
        }
    }

    /**
     * Static entry points that take the fragment explicitly; each one forwards its payload to
     * exactly one private handler.
     */
    public static void onStorageStyleChanged(StorageFragment storageActivity, StorageStyle storageStyle) {
        storageActivity.applyStorageStyle(storageStyle);
    }

    public static void onLoadingStateChanged(StorageFragment storageActivity, java.lang.Boolean bool) {
        storageActivity.onCleanStateChanged(bool);
    }

    /**
     * Replaces the whole scan-finished set, whereas onScanItemAdded adds a single type to the
     * existing set.
     */
    public static void onScanFinishedChanged(StorageFragment storageActivity, java.util.Set set) {
        storageActivity.updateScanFinished(set);
    }

    public static void onDeepCleanChanged(StorageFragment storageActivity, java.lang.Boolean bool) {
        storageActivity.onDeepCleanStateChanged(bool);
    }

    public static void onSummaryChanged(StorageFragment storageActivity, java.lang.Boolean bool) {
        storageActivity.updateSummaryText(bool);
    }

    public static void onScanItemAdded(StorageFragment storageActivity, StorageType storageType) {
        storageActivity.addScanFinished(storageType);
    }

    public static void onScanFinishedRefresh(StorageFragment storageActivity, java.lang.Boolean bool) {
        storageActivity.onScanFinishedUpdate(bool);
    }

    public static void onLayoutRefresh(StorageFragment storageActivity, java.lang.Boolean bool) {
        storageActivity.refreshStorageInfo(bool);
    }

    /**
     * Used by the window-insets listener to reach the scroll view; returns null until
     * onViewCreated assigns it.
     */
    static NestedScrollView getScrollView(StorageFragment storageActivity) {
        return storageActivity.scrollView;
    }


    // 设置按钮文本和副标题
    private void setActionButtonText(java.lang.String actionText) {
        cleanButton.setText(actionText);
        // Must be called after actionType is set. The tip shows the deep-clean title only for
        // ACTION_TYPE_DEEP_CLEAN, and hdp_title for every other value, including null.
        tipView.setText(TextUtils.equals(actionType, ACTION_TYPE_DEEP_CLEAN) ? R.string.hdp_title_deepclean : R.string.hdp_title);
    }

    /**
     * Returns three decimals for totals of at least 1.024E12 on devices with UFS. Otherwise it
     * returns no decimals when the total is a whole number. The only caller passes a long widened
     * to double, for which totalKB % 1.0 is always 0. A 256e9 total therefore gets "%.0f", and
     * 2e12 with UFS gets "%.3f".
     */
    private java.lang.String pickSizeFormat(double totalKB) {
        if (totalKB >= 1.024E12 && StorageUtils.getUfsSize(getContext()) > 0) {
            return "%.3f";
        }
        return (totalKB % 1.0 == 0.0) ? "%.0f" : "%.3f";
    }

    /**
     * Must run after viewModel and summaryView are assigned. Observers are bound to
     * getViewLifecycleOwner, so they stop when the view is destroyed and are registered again on
     * each onViewCreated.
     */
    private void observeViewModel() {
        viewModel.getStorageStyleData().observe(getViewLifecycleOwner(), new StorageStyleObserver(this));
        viewModel.getLoadingData().observe(getViewLifecycleOwner(), new LoadingObserver(this));
        viewModel.getScanFinishedData().observe(getViewLifecycleOwner(), new StorageScanFinishedObserver(this));
        viewModel.getDeepCleanData().observe(getViewLifecycleOwner(), new DeepCleanObserver(this));
        viewModel.getSummaryData().observe(getViewLifecycleOwner(), new StorageSummaryObserver(this));
        // With the cleanup feature flag on, the summary is hidden and layout-refresh events are
        // not observed. The button is set directly to CLEAN, because chooseActionButton(0, 0)
        // takes its zero-cache branch.
        if (!CleanupFeatureFlags.INSTANCE.isEnabled()) {
            summaryView.setVisibility(View.VISIBLE);
            viewModel.getLayoutData().observe(getViewLifecycleOwner(), new LayoutRefreshObserver(this));
        } else {
            summaryView.setVisibility(View.GONE);
            chooseActionButton(0, 0);
        }
        viewModel.getScanItemData().observe(getViewLifecycleOwner(), new ScanItemObserver(this));
        viewModel.getCleanData().observe(getViewLifecycleOwner(), new CleanObserver(this));
    }


    // 打开清理页面, 根据参数选择深度清理或普通清理
    private void startCleanup(boolean deepClean) {
        // The deep flag selects which cleanup action the intent carries; the entrance extra tags
        // this page as the entry point.
        java.lang.String action = deepClean ? "miui.intent.action.GARBAGE_DEEPCLEAN" : "miui.intent.action.GARBAGE_CLEANUP";
        Intent intent = new Intent(action);
        intent.putExtra(KEY_ENTRANCE_WAY, ENTRANCE_WAY_MIUI);
        FragmentActivity activity = getActivity();
        // In freeform or split windows, the cleanup page starts in a new task and clears any
        // activities above an existing instance of it.
        if (DeviceWindowUtils.isInFreeformWindow(activity) || DeviceWindowUtils.isInSplitWindow(activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ActivityStarter.startActivity(getContext(), intent);
        //埋点
        if (!Build.IS_INTERNATIONAL_BUILD) {
            StorageAnalytics.trackStorageClick(viewModel.getStorageInfo(), null, deepClean);
        }
    }

    // 根据存储样式调整界面
    private void applyStorageStyle(StorageStyle style) {
        storageViewGroup.setStorageStyle(style);
    }

    // 重新加载存储卷列表
    private void onScanFinishedUpdate(java.lang.Boolean value) {
        // The Boolean is not read; every scan-finished refresh reloads the preference list in the
        // background.
        loadVolumes();
    }

    private void updateScanFinished(java.util.Set scanResults) {
        storageViewGroup.setScanFinished(scanResults);
        storageViewGroup.refresh(viewModel.getStorageInfo());
    }

    /**
     * A null type is ignored. Otherwise the scan type is converted with
     * StorageDataManager.toWidgetType, added to the group's scan-finished set and the group is
     * redrawn from the shared storage info.
     */
    private void addScanFinished(StorageType storageType) {
        if (storageType != null) {
            java.util.Set scanFinished = storageViewGroup.getScanFinishedSet();
            Application application = Application.getInstance();
            StorageDataManager instance = StorageDataManager.getInstance(application);
            scanFinished.add(instance.toWidgetType(storageType));
            storageViewGroup.refresh(viewModel.getStorageInfo());
        }
    }

    //扫描数据完成, 刷新界面，更新 Page 信息
    private void refreshStorageInfo(java.lang.Boolean value) {
        storageViewGroup.refresh(viewModel.getStorageInfo());
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, which comes before the view is inflated in onInflateView.
        setThemeRes(R.style.SECStorageActivityTheme);
    }

    @Override
    public android.view.View onInflateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.miuix_fragment_storage, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // preferenceList is null until onViewCreated binds it; on later resumes the list refreshes
        // its items.
        if (preferenceList != null) {
            preferenceList.refresh();
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the host activity, so any fragment of the same activity that asks for
        // StorageViewModel this way gets this same instance and storage info.
        viewModel = new ViewModelProvider(requireActivity()).get(StorageViewModel.class);

        //Storage style
        storageViewGroup = view.findViewById(R.id.storage_view_group);
        storageViewGroup.setStorageInfo(viewModel.getStorageInfo());
        contentView = view.findViewById(R.id.content_panel);
        summaryView = view.findViewById(R.id.summary);
        cleanButton = view.findViewById(R.id.clean);
        scrollView = view.findViewById(R.id.scroll_view);

        cleanButton.setOnClickListener(this);
        summaryView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        summaryView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

        // FBO support and a UFS size are checked separately. Either one reveals the shared "other"
        // title and divider, and each reveals and wires only its own entry to onClick.
        boolean hasUfs = FboManagerUtils.isFboSupported();
        boolean ufsSize = StorageUtils.getUfsSize(com.miui.common.AppContextHolder.getContext()) > 0;
        if (hasUfs) {//显示fbo项
            view.findViewById(R.id.title_storage_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.devider_storage_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fbo_entry).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fbo_entry).setOnClickListener(this);
        }
        //显示ufs
        if (ufsSize) {
            view.findViewById(R.id.title_storage_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.devider_storage_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.usf_entry).setVisibility(View.VISIBLE);
            view.findViewById(R.id.usf_entry).setOnClickListener(this);
        }
        //设置提示文本
        tipView = view.findViewById(R.id.tip_top);
        // The tip above the button is also clickable; onClick sends it to the cleanup flow
        // opposite to the button's.
        tipView.setOnClickListener(this);

        StorageAnalytics.trackRecommendShow("deep_clean");
        preferenceList = view.findViewById(R.id.preference_list);


        // Observers and the first layout pass are set up before load() and the refresher are
        // started.
        observeViewModel();
        updateLayout();
        viewModel.load();
        StorageRefresher.getInstance().refresh();
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets) {
                // Bottom padding becomes the navigation-bar inset plus app_bottom_padding; for
                // example, a 48px bar and a 60px resource give 108px. With clipToPadding false,
                // content scrolls through the padded area. The insets are returned unconsumed, so
                // child views still receive them.
                androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                if (getScrollView(StorageFragment.this) != null) {
                    ((android.view.ViewGroup) getScrollView(StorageFragment.this)).setClipToPadding(false);
                    int padding = bars.bottom;
                    int resSys = StorageFragment.this.getResources().getDimensionPixelSize(R.dimen.app_bottom_padding);
                    getScrollView(StorageFragment.this).setPadding(getScrollView(StorageFragment.this).getPaddingLeft(), getScrollView(StorageFragment.this).getPaddingTop(), getScrollView(StorageFragment.this).getPaddingRight(), padding + resSys);
                }
                return insets;
            }
        });
    }

    /**
     * 更新内容
     */
    public void updateLayout() {
        // Returns early before the view exists and on non-tablets, so phones keep whatever margins
        // and gravity they already have.
        if (getView() == null) {
            return;
        }
        if (!DeviceUtils.isTablet()) {
            return;
        }
        FragmentActivity activity = getActivity();
        //是否为分屏大窗
        boolean isFreeform = DeviceWindowUtils.isInFreeformWindow(activity);
        boolean isRtl = LayoutUtils.isLayoutRtl();

        storageViewGroup.updateLayout(isFreeform, isRtl);

        int summaryMargin = getResources().getDimensionPixelSize(R.dimen.page_summary_pad);
        int contentMargin = getResources().getDimensionPixelSize(R.dimen.app_content_margin);
        //是否为平板
        boolean isTablet = DeviceUtils.isTablet();
        // isTablet is always true here because of the early return above, so only the freeform
        // check decides whether the split-window margins are used.
        if (isTablet && isFreeform) {
            contentMargin = getResources().getDimensionPixelSize(R.dimen.app_margin_tablet_split);
            summaryMargin = getResources().getDimensionPixelSize(R.dimen.page_summary_pad_split);
        }
        // Content gets equal start and end margins; the params are set back so the view lays out
        // again with them.
        MarginLayoutParams contentLayoutParams = (MarginLayoutParams) contentView.getLayoutParams();
        contentLayoutParams.setMarginStart(contentMargin);
        contentLayoutParams.setMarginEnd(contentMargin);
        contentView.setLayoutParams(contentLayoutParams);

        // Margins and gravity are only adjusted while the summary is visible, which is not the
        // case when the cleanup feature flag hid it.
        if (summaryView.getVisibility() == View.VISIBLE) {
            MarginLayoutParams bottomLayoutParams = (MarginLayoutParams) summaryView.getLayoutParams();
            bottomLayoutParams.setMarginStart(summaryMargin);
            bottomLayoutParams.setMarginEnd(summaryMargin);
            summaryView.setLayoutParams(bottomLayoutParams);

            //根据窗口是否缩起，总结文本的位置 左对齐、居中对齐
            if (isSummaryStart(activity, isRtl)) {
                android.util.Log.i("StorageActivity", "summary is start");
                summaryView.setGravity(Gravity.START);
            } else {
                android.util.Log.i("StorageActivity", "summary is center");
                summaryView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    // 缓存大小计算完成后更新清理按钮
    void onCacheSizeLoaded(long cacheSize, long cacheLimit) {
        // The local variable shadows the field. It holds the same string chooseActionButton just
        // stored, and that string is reported as the shown button.
        java.lang.String actionType = chooseActionButton(cacheSize, cacheLimit);
        StorageAnalytics.trackButtonShow(actionType);
    }

    void setPreferenceItems(java.util.List androidxPreferences) {
        if (this.preferenceList != null) {
            // Skipped when the list view was never bound.
            preferenceList.setItems(androidxPreferences, this);
        }
    }

    //点击外部存储设备后的回调
    @Override
    public void onPreferenceClicked(com.miui.optimizecenter.storage.view.PreferenceCategoryView vold, StorageEntryType type) {
        // Only FORMAT and STORAGE_PRIORITY are acted on; any other entry type is only logged.
        Log.i("StorageActivity", "onPreferenceClicked: " + type);
        switch (type) {
            case FORMAT:
                // Opens the detail page for the clicked volume's path.
                VolumeNavigator.openVolumeDetail(getActivity(), vold.getmVolumeInfo().getPath());
                break;
            case STORAGE_PRIORITY:
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, StorageSettingsActivity.class);
                // On tablets, the settings activity is started with NEW_TASK.
                if (DeviceUtils.isTablet()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(android.view.View view) {
        // The button and the tip launch opposite flows. When actionType is deep clean, the button
        // opens deep cleanup and the tip opens normal cleanup; for every other type, including
        // null, it is the reverse.
        if (view.getId() == R.id.clean) {
            startCleanup(ACTION_TYPE_DEEP_CLEAN.equals(actionType));
        } else if (view.getId() == R.id.tip_top) {
            startCleanup(!ACTION_TYPE_DEEP_CLEAN.equals(actionType));
        } else if (view.getId() == R.id.fbo_entry) {//跳转到fbo页面
            FragmentActivity activity = getActivity();
            startActivity(new Intent(activity, FboResultActivity.class));
        } else if (view.getId() == R.id.usf_entry) {//跳转到usf页面
            FragmentActivity activity = getActivity();
            startActivity(new Intent(activity, UfsTipActivity.class));
        }
    }

    /**
     * Returns true (start-aligned) on phones, in split windows, in RTL freeform windows, and on
     * foldables whose display mode is 1, 5 or 6; anything else is centered. Because && binds
     * tighter than ||, RTL is required only for the freeform case. Example: an LTR freeform tablet
     * that is not foldable returns false, so the summary is centered.
     */
    public boolean isSummaryStart(android.app.Activity activity, boolean isRtl) {
        //手机形态，左对齐
        if (!DeviceUtils.isTablet()) {
            return true;
        }
        //是否是分屏大窗，左对齐
        if (DeviceWindowUtils.isInSplitWindow(activity)
                || DeviceWindowUtils.isInFreeformWindow(activity) && isRtl) {
            return true;
        }
        //是否是折叠屏缩起，左对齐
        if (DeviceUtils.isFoldable()) {
            int displayMode = DisplayModeHelper.getDisplayMode(activity);
            if (displayMode == 1
                    || displayMode == 5
                    || displayMode == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the cache size from AppSystemDataManager in the background. On the main thread it
     * passes that size and the cache limit to the fragment, if the fragment is still added. The
     * WeakReference lets a pending task run without keeping the fragment reachable.
     */
    static class CacheSizeTask extends AsyncTask {
        final java.lang.ref.WeakReference fragmentRef;
        /**
         * Shared by all tasks and loaded once; 0 means not yet loaded, so a limit read as 0 is
         * fetched again by every task.
         */
        private static long cacheLimit;

        public static void loadCacheLimit() {
            if (cacheLimit != 0) {
                return;
            }
            try {
                // If the cloud read throws, the error is logged and the limit becomes
                // DEFAULT_CACHE_LIMIT.
                cacheLimit = CloudDataUtils.readCloudLong(Application.getInstance(), "StorageSpaceSettings", "cache_limit", StorageFragment.DEFAULT_CACHE_LIMIT);
            } catch (Exception e) {
                Log.e("StorageActivity", "getStorageCloudData Error :", e);
                cacheLimit = StorageFragment.DEFAULT_CACHE_LIMIT;
            }
        }

        CacheSizeTask(StorageFragment storageActivity) {
            fragmentRef = new java.lang.ref.WeakReference(storageActivity);
        }

        @Override
        protected java.lang.Object doInBackground(java.lang.Object[] params) {
            return computeCacheSize((java.lang.Void[]) params);
        }

        protected java.lang.Long computeCacheSize(java.lang.Void... voidArr) {
            // Runs on the background thread and completes before onPostExecute reads cacheLimit,
            // so the limit is always set when it is delivered.
            loadCacheLimit();
            return AppSystemDataManager.getInstance(Application.getInstance()).getCacheSpace();
        }

        @Override
        protected void onPostExecute(java.lang.Object obj) {
            onCacheSizeResult((java.lang.Long) obj);
        }

        protected void onCacheSizeResult(java.lang.Long cacheSize) {
            super.onPostExecute(cacheSize);
            StorageFragment storageActivity = (StorageFragment) fragmentRef.get();
            // Drops the result if the fragment was collected or is no longer added, because
            // chooseActionButton needs resources and the bound views.
            if (storageActivity == null || !storageActivity.isAdded()) {
                return;
            }
            storageActivity.onCacheSizeLoaded(cacheSize, cacheLimit);
        }
    }

    /**
     * Loads preference items from PreferenceRepository on a pool thread and hands them to the
     * fragment on the main thread, holding the fragment only weakly.
     */
    static class PreferenceLoadTask extends AsyncTask {
        final java.lang.ref.WeakReference fragmentRef;

        PreferenceLoadTask(StorageFragment storageActivity) {
            fragmentRef = new java.lang.ref.WeakReference(storageActivity);
        }

        @Override
        protected java.lang.Object doInBackground(java.lang.Object[] params) {
            return loadPreferenceItems((java.lang.Void[]) params);
        }

        protected java.util.List loadPreferenceItems(java.lang.Void... objArr) {
            StorageFragment viewController = (StorageFragment) fragmentRef.get();
            if (viewController == null || !viewController.isAdded()) {
                // Without an added fragment there is no context for the repository, so nothing is
                // loaded.
                return null;
            }
            return PreferenceRepository.getInstance(viewController.getContext()).getPreferenceItems();
        }

        @Override
        protected void onPostExecute(java.lang.Object obj) {
            onPreferenceItemsLoaded((java.util.List) obj);
        }

        protected void onPreferenceItemsLoaded(java.util.List androidxPreferences) {
            StorageFragment viewController = (StorageFragment) fragmentRef.get();
            // Checked again because the fragment can detach while the repository is being read.
            if (viewController == null || !viewController.isAdded()) {
                return;
            }
            viewController.setPreferenceItems(androidxPreferences);
        }
    }
}
