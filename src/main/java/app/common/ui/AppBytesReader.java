/*
 * A static pass-through that returns StorageStats.getAppBytes for the given stats.
 */
package app.common.ui;

import android.app.usage.StorageStats;

public final class AppBytesReader {
    public static long readAppBytes(StorageStats stats) {
        return stats.getAppBytes();
    }
}
