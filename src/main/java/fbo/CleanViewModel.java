/*
 * Holds the state of a storage screen: a StorageInfo given through setCleaner, plus LiveData
 * fields that the UI observes. startScan posts a RefreshTask to the TaskScheduler light queue.
 * That task comes back through triggerRefresh into refreshIfExpired, which adds size totals to the
 * cleaner and reports it through StorageAnalytics, using StorageSpacePrefs to do this at most once
 * per 24 hours. reloadCategories and selectCategory copy each category's size and count into the
 * cleaner. Only onPathSelected checks the cleaner for null, so setCleaner has to come before the
 * other methods that reach it.
 */
package fbo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.common.StorageAnalytics;
import app.common.StorageUtil;
import com.miui.securityscan.scanner.ScanProgress;
import app.common.ui.StorageType;
import app.storage.StorageInfo;
import melveNo.TaskScheduler;

import com.miui.common.AppContextHolder;
import com.miui.optimizecenter.storage.StorageDataManager;
import com.miui.optimizecenter.storage.StorageSpacePrefs;
import com.miui.securitycenter.Application;

import java.util.Set;

public class CleanViewModel extends ViewModel {
    /**
     * Null until setCleaner is called; nothing else here assigns it.
     */
    private StorageInfo cleaner;
    /**
     * These LiveData fields are untyped. progress holds a ScanProgress, enabled a Boolean,
     * selectedCategory a StorageType and selectedItems a Set; dirty, scanning, hidden and expanded
     * are Booleans that are only ever flipped.
     */
    private final MutableLiveData progress = new MutableLiveData();
    private final MutableLiveData enabled = new MutableLiveData();
    private final MutableLiveData dirty = new MutableLiveData();
    private final MutableLiveData selectedCategory = new MutableLiveData();
    private final MutableLiveData selectedItems = new MutableLiveData();
    private final MutableLiveData scanning = new MutableLiveData();
    private final MutableLiveData hidden = new MutableLiveData();
    private final MutableLiveData expanded = new MutableLiveData();

    /**
     * Static bridge so that RefreshTask can reach the private refreshIfExpired.
     */
    public static void triggerRefresh(CleanViewModel cleanViewModel) {
        cleanViewModel.refreshIfExpired();
    }

    private void refreshIfExpired() {
        StorageSpacePrefs storageSpacePrefs = StorageSpacePrefs.getInstance(Application.getInstance());
        // runs at most once a day
        if (System.currentTimeMillis() - storageSpacePrefs.getLastSpaceStatusUploadTime() < 86400000) {
            return;
        }
        // Example: with the last upload 10 hours ago, the difference is 36,000,000 ms, which is
        // under 86,400,000, so the method returns before this point.
        int externalRamSetting = StorageUtil.getExternalRamSetting(Application.getInstance());
        this.cleaner.setExtMemSize(StorageUtil.getExtMemSizeBytes(externalRamSetting));
        this.cleaner.setTotalSystemDataSize(StorageUtil.getTotalSystemDataSize());
        StorageAnalytics.trackStorageOverview(this.cleaner);
        // The timestamp is saved only after the report is sent, so an exception above leaves the
        // old time in place and the next call tries again.
        storageSpacePrefs.edit().setLastSpaceStatusUploadTime(System.currentTimeMillis()).apply();
    }

    /**
     * Copies a category's size and count into the cleaner; a null type or null stats does nothing.
     * OTHER and SYSTEM pass only the size, and types with no case of their own fall to default and
     * are ignored.
     */
    private void applyCategoryAction(StorageType storageType) {
        if (storageType == null || storageType.getStats() == null) {
            return;
        }
        long size = storageType.getStats().size;
        long count = storageType.getStats().count;
        switch (storageType) {
            case APP_DATA:
                this.cleaner.setAppDataStats(size, count);
                return;
            case OTHER:
                this.cleaner.setOtherStats(size);
                return;
            default:
                return;
            case PICTURE:
                this.cleaner.setPictureStats(size, count);
                return;
            case AUDIO:
                this.cleaner.setAudioStats(size, count);
                return;
            case VIDEO:
                this.cleaner.setVideoStats(size, count);
                return;
            case DOC:
                this.cleaner.setDocStats(size, count);
                return;
            case APK:
                this.cleaner.setApkStats(size, count);
                return;
            case SYSTEM:
                this.cleaner.setSystemStats(size);
                return;
        }
    }

    public LiveData getSelectedItems() {
        return this.selectedItems;
    }

    public LiveData getSelectedCategory() {
        return this.selectedCategory;
    }

    public LiveData getEnabled() {
        return this.enabled;
    }

    public LiveData getScanning() {
        return this.scanning;
    }

    public LiveData getDirty() {
        return this.dirty;
    }

    public StorageDataManager getStorageModel() {
        return StorageDataManager.getInstance(AppContextHolder.getContext());
    }

    public StorageInfo getCleaner() {
        return this.cleaner;
    }

    public LiveData getProgress() {
        return this.progress;
    }

    public LiveData getHidden() {
        return this.hidden;
    }

    public LiveData getExpanded() {
        return this.expanded;
    }

    public void reloadCategories() {
        for (StorageType storageType : StorageDataManager.allTypes) {
            applyCategoryAction(storageType);
        }
        MutableLiveData liveData = this.scanning;
        // Flips scanning after every reload so that observers always see a change; a null value
        // counts as false, so the first call sets TRUE.
        liveData.setValue(Boolean.TRUE.equals(liveData.getValue()) ? Boolean.FALSE : Boolean.TRUE);
    }

    public void startScan() {
        // The once-a-day check then runs on whatever thread the scheduler's light queue uses, not
        // on the caller's thread.
        TaskScheduler.getInstance().runLight(new RefreshTask(this));
    }

    public void updateSelectedItems(Set set) {
        // setValue must be called on the main thread; observers get the new set before the
        // cleaner's public file size is refreshed below.
        this.selectedItems.setValue(set);
        this.cleaner.setPublicFileSize(getStorageModel().getPublicFileSize());
    }

    public void onPathSelected(String path) {
        StorageInfo storageInfo = this.cleaner;
        if (storageInfo != null) {
            storageInfo.setSelectedPath(path);
        }
    }

    public void selectCategory(StorageType storageType) {
        applyCategoryAction(storageType);
        this.selectedCategory.setValue(storageType);
    }

    public void setEnabled(boolean enabled) {
        // Posts only when the value is unset or differs. Because postValue delivers later,
        // getValue can still return the old value right after a post, so two quick calls with the
        // same new value may both post.
        if (this.enabled.getValue() == null || ((Boolean) this.enabled.getValue()).booleanValue() != enabled) {
            this.enabled.postValue(Boolean.valueOf(enabled));
        }
    }

    public void setCleaner(StorageInfo storageInfo) {
        this.cleaner = storageInfo;
    }

    public void setProgress(ScanProgress scanProgress) {
        this.progress.setValue(scanProgress);
    }

    public void toggleExpanded() {
        MutableLiveData liveData = this.expanded;
        // Same flip rule as scanning: null counts as false, so the first toggle gives TRUE.
        liveData.setValue(Boolean.TRUE.equals(liveData.getValue()) ? Boolean.FALSE : Boolean.TRUE);
    }

    public void toggleDirty() {
        MutableLiveData liveData = this.dirty;
        liveData.setValue(Boolean.TRUE.equals(liveData.getValue()) ? Boolean.FALSE : Boolean.TRUE);
    }

    public void toggleHidden() {
        MutableLiveData liveData = this.hidden;
        liveData.setValue(Boolean.TRUE.equals(liveData.getValue()) ? Boolean.FALSE : Boolean.TRUE);
    }
}
