/*
 * One instance, made when the class loads, whose refresh asks the application's StorageDataManager
 * whether any storage type is active and only then resumes the scan.
 */
package storagedata;

import com.miui.optimizecenter.storage.StorageDataManager;
import com.miui.securitycenter.Application;

/**
 * Brings the storage figures up to date when a storage screen opens again. The first scan of the
 * process is started by the screen's view model; once figures exist, they are measured again.
 */
public class StorageRefresher {
    private static final StorageRefresher instance = new StorageRefresher();

    public static StorageRefresher getInstance() {
        return instance;
    }

    public void refresh() {
        StorageDataManager manager = StorageDataManager.getInstance(Application.getInstance());
        // With an empty active list nothing runs, so a refresh before the first scan has produced
        // any figures starts nothing.
        if (!manager.getActiveTypeList().isEmpty()) {
            manager.resumeScan();
        }
    }
}
