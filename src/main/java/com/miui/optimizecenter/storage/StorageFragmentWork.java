/*
 * Shows the work-profile version of the storage page. It reuses the activity-scoped
 * StorageViewModel, fixes the StorageViewGroup to the WORK_PROFILE style and subscribes five
 * observers bound to the view lifecycle. The static on... methods forward each change to a private
 * handler. Each handler either redraws the group from the shared storage info, adds to or replaces
 * its scan-finished types, or reruns updateLayout, which acts only on tablets.
 */
package com.miui.optimizecenter.storage;

import storagedata.WorkScanFinishedObserver;
import storagedata.ScanFinishedObserver;
import storagedata.SummaryObserver;
import storagedata.WorkCleanObserver;
import storagedata.RefreshObserver;
import app.common.ui.StorageType;
import storagedata.StorageStyle;

import viewmodel.StorageViewModel;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.optimizecenter.widget.storage.StorageViewGroup;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miuix.appcompat.app.Fragment;

import layout.LayoutUtils;

public class StorageFragmentWork extends Fragment {
    private StorageViewGroup storageViewGroup;
    private StorageViewModel viewModel;

    //添加扫描结果, 刷新页面
    public static void onScanItemAdded(StorageFragmentWork storageWorkFragment, StorageType scanItem) {
        // Static entry points that take the fragment explicitly; each forwards its payload to
        // exactly one private handler.
        storageWorkFragment.addScanFinished(scanItem);
    }

    //刷新布局
    public static void onLoadingStateChanged(StorageFragmentWork storageWorkFragment, Boolean bool) {
        storageWorkFragment.onCleanUpdate(bool);
    }

    public static void onScanFinishedChanged(StorageFragmentWork storageWorkFragment, java.util.Set scanFinished) {
        storageWorkFragment.updateScanFinished(scanFinished);
    }

    public static void onDeepCleanChanged(StorageFragmentWork storageWorkFragment, Boolean bool) {
        storageWorkFragment.onDeepCleanUpdate(bool);
    }

    public static void onSummaryChanged(StorageFragmentWork storageWorkFragment, Boolean bool) {
        storageWorkFragment.refreshStorageInfo(bool);
    }

    // 监听 ViewModel
    private void observeViewModel() {
        // Must run after viewModel and storageViewGroup are assigned in onViewCreated; the
        // observers stop when the view lifecycle ends.
        viewModel.getScanFinishedData().observe(getViewLifecycleOwner(), new WorkScanFinishedObserver(this));
        viewModel.getDeepCleanData().observe(getViewLifecycleOwner(), new ScanFinishedObserver(this));
        viewModel.getScanItemData().observe(getViewLifecycleOwner(), new SummaryObserver(this));
        viewModel.getCleanData().observe(getViewLifecycleOwner(), new WorkCleanObserver(this));
        viewModel.getSummaryData().observe(getViewLifecycleOwner(), new RefreshObserver(this));
    }

    // 扫描完成重置， 可视化变更
    private void updateScanFinished(java.util.Set set) {
        // Replaces the whole scan-finished set before redrawing.
        storageViewGroup.setScanFinished(set);
        storageViewGroup.refresh(viewModel.getStorageInfo());
    }

    //扫描完成，增加可视范围
    private void addScanFinished(StorageType storageType) {
        // A null type is ignored. Otherwise the type is converted by
        // StorageDataManager.toWidgetType, added to the group's set and the group is redrawn.
        if (storageType != null) {
            java.util.Set scanFinished = storageViewGroup.getScanFinishedSet();
            Application application = Application.getInstance();
            StorageDataManager instance = StorageDataManager.getInstance(application);
            scanFinished.add(instance.toWidgetType(storageType));
            storageViewGroup.refresh(viewModel.getStorageInfo());
        }
    }

    // 刷新布局
    private void onDeepCleanUpdate(Boolean value) {
        // The Boolean is not read; any change just reruns updateLayout.
        updateLayout();
    }

    // 刷新布局
    private void onCleanUpdate(Boolean value) {
        updateLayout();
    }

    //更新 Page 信息
    private void refreshStorageInfo(Boolean bool) {
        storageViewGroup.refresh(viewModel.getStorageInfo());
    }


    @Override
    public void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.SECStorageActivityTheme);
    }

    @Override
    public android.view.View onInflateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        return layoutInflater.inflate(R.layout.miuix_fragment_storage_work, viewGroup, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewModel = new ViewModelProvider(requireActivity()).get(StorageViewModel.class);

        //Storage style
        storageViewGroup = view.findViewById(R.id.storage_view_group);
        // The style is fixed here rather than driven by storage-style events. Only the top padding
        // is cleared; the other sides keep their values.
        storageViewGroup.setStorageStyle(StorageStyle.WORK_PROFILE);
        storageViewGroup.setStorageInfo(viewModel.getStorageInfo());
        storageViewGroup.setPadding(storageViewGroup.getPaddingLeft(), 0, storageViewGroup.getPaddingRight(), storageViewGroup.getPaddingBottom());

        observeViewModel();
        updateLayout();
    }

    public void updateLayout() {
        if (getView() == null) {
            return;
        }
        // Returns early before the view exists and on non-tablets.
        if (!(DeviceUtils.isTablet())) {
            return;
        }
        boolean isRtl = LayoutUtils.isLayoutRtl();

        Activity activity = (Activity) getContext();
        //是否为分屏大窗
        boolean isFreeform = DeviceWindowUtils.isInFreeformWindow(activity);

        // Only the storage group is re-laid out here; unlike the main page, no margins or summary
        // are changed.
        storageViewGroup.updateLayout(isFreeform, isRtl);
    }
}
