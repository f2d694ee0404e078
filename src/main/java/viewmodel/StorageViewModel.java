/*
 * Exposes eight LiveData streams for the storage fragments and fills them from the storage data
 * manager's callbacks, with a StorageInfo installed as the cleaner at construction. load sets the
 * normal style and the loading flag, registers this model as the manager's callback and posts the
 * manager's scan to the task scheduler. Each onStorageTypeUpdated publishes one category.
 * onActiveTypesChanged closes the scan by clearing loading and raising the summary, deep clean and
 * clean signals. onResumeFinished only raises the layout signal.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.common.ui.StorageType;
import app.storage.StorageInfo;
import fbo.CleanViewModel;
import melveNo.TaskScheduler;
import storagedata.StorageStyle;
import storagetypes.StorageCallback;

import com.miui.optimizecenter.storage.StorageDataManager;
import com.miui.optimizecenter.widget.storage.StorageWidgetType;

import java.util.Set;

/**
 * The storage screen's state, shared by the activity's storage fragments: it starts the storage
 * scan and hands on what the storage data manager reports, keeping the per-category figures in
 * its storage info.
 */
public class StorageViewModel extends CleanViewModel implements StorageCallback {
    private final MutableLiveData<StorageStyle> storageStyleData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();
    private final MutableLiveData<Set<StorageWidgetType>> scanFinishedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deepCleanData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> summaryData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> layoutData = new MutableLiveData<>();
    private final MutableLiveData<StorageType> scanItemData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cleanData = new MutableLiveData<>();

    public StorageViewModel() {
        setCleaner(new StorageInfo());
    }

    public StorageInfo getStorageInfo() {
        return getCleaner();
    }

    /** Starts the scan; its results arrive on the main thread through the callbacks below. */
    public void load() {
        // setValue must run on the main thread, so load must be called from it.
        storageStyleData.setValue(StorageStyle.NORMAL);
        loadingData.setValue(Boolean.TRUE);
        StorageDataManager manager = getStorageModel();
        // The callback is registered before the scan is posted, so no early result is reported
        // with nobody listening.
        manager.setStorageCallback(this);
        TaskScheduler.getInstance().post(manager::startScan);
        // the daily storage overview report
        startScan();
    }

    @Override
    public void onStorageTypeUpdated(StorageType type) {
        // The category is selected in the storage info before the type is published to observers.
        selectCategory(type);
        scanItemData.setValue(type);
        summaryData.setValue(Boolean.TRUE);
    }

    @Override
    public void onActiveTypesChanged(Set<StorageWidgetType> types) {
        // Categories are reloaded before the finished set is published.
        reloadCategories();
        scanFinishedData.setValue(types);
        // With the figures complete, the button can choose between clean and deep clean.
        deepCleanData.setValue(Boolean.TRUE);
        // Only loadingData ever returns to FALSE. The other Boolean streams are only ever set to
        // TRUE, so each update acts as a trigger.
        loadingData.setValue(Boolean.FALSE);
        summaryData.setValue(Boolean.TRUE);
        cleanData.setValue(Boolean.TRUE);
    }

    @Override
    public void onResumeFinished() {
        layoutData.setValue(Boolean.TRUE);
    }

    public LiveData<StorageStyle> getStorageStyleData() {
        return storageStyleData;
    }

    public LiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public LiveData<Set<StorageWidgetType>> getScanFinishedData() {
        return scanFinishedData;
    }

    public LiveData<Boolean> getDeepCleanData() {
        return deepCleanData;
    }

    public LiveData<Boolean> getSummaryData() {
        return summaryData;
    }

    public LiveData<Boolean> getLayoutData() {
        return layoutData;
    }

    public LiveData<StorageType> getScanItemData() {
        return scanItemData;
    }

    public LiveData<Boolean> getCleanData() {
        return cleanData;
    }
}
