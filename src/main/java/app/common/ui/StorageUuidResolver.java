/*
 * Returns the storageUuid field as stored; it is the volume key that StorageStatsManager queries
 * take.
 */
package app.common.ui;

import android.content.pm.ApplicationInfo;

import java.util.UUID;

public final class StorageUuidResolver {
    /** The volume the app is installed on. */
    public static UUID getUuid(ApplicationInfo appInfo) {
        return appInfo.storageUuid;
    }
}
