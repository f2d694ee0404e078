/*
 * Casts an object fetched as a system service to StorageStatsManager; any other type throws
 * ClassCastException.
 */
package app.common.ui;

import android.app.usage.StorageStatsManager;

public final class StorageStatsLookup {
    /** The "storagestats" system service as a StorageStatsManager. */
    public static StorageStatsManager toStorageStatsManager(Object service) {
        return (StorageStatsManager) service;
    }
}
