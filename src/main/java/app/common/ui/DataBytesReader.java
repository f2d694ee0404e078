/*
 * A static pass-through that returns StorageStats.getDataBytes for the given stats.
 */
package app.common.ui;

import android.app.usage.StorageStats;

public final class DataBytesReader {
    public static long readDataBytes(StorageStats stats) {
        return stats.getDataBytes();
    }
}
