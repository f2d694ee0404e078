/*
 * Compares the summed data size of non-ignored system-data entries against a storage threshold and
 * records the usage percent on the given result.
 */
package app.device;

import com.miui.common.utils.DeviceWindowUtils;
import home.cards.StorageCheckResult;

import java.util.List;

import app.applist.model.AppItem;
import app.settings.ScoreThresholdProvider;
import optimize.MemoryOptimizeUtils;

public abstract class StorageChecker {
    /**
     * Returns true when an update is pending or there are no entries. Otherwise it returns true
     * only when the used size is below the threshold, and only on that path is usagePercent set.
     */
    public static boolean shouldClean(StorageCheckResult cardStatistics) {
        if (MemoryOptimizeUtils.isUpdatePending()) {
            return true;
        }

        List sysDataList = OptimizeListProvider.getSystemDataList();
        if (sysDataList == null || sysDataList.isEmpty()) {
            return true;
        }

        long usedSize = 0L;
        for (AppItem appItem : (List<AppItem>) sysDataList) {
            if (appItem.ignored) {
                continue;
            }
            usedSize += appItem.dataSize;
        }

        long totalInternalStorageSize = DeviceWindowUtils.getTotalStorageSize();
        // Devices with more than 2 GiB in total get a 1024 MB base and others 500 MB, passed to
        // the threshold lookup in bytes, so 1024 MB becomes 1073741824. The percent uses integer
        // division, so 3 GB used of 64 GB gives 4.
        long limitMBSize = totalInternalStorageSize > 2147483648L ? 1024L : 500L;
        boolean needClean = usedSize >= ScoreThresholdProvider.getStorageThreshold(limitMBSize * 1048576L);
        cardStatistics.usagePercent = totalInternalStorageSize == 0L ? 0L : usedSize * 100L / totalInternalStorageSize;
        return needClean ? false : true;
    }
}
