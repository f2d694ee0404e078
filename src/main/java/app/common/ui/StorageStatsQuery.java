/*
 * Forwards to StorageStatsManager.queryStatsForPackage for one package, volume and user, and lets
 * its checked exceptions reach the caller: NameNotFoundException for an unknown package,
 * IOException when stats can't be read.
 */
package app.common.ui;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import java.io.IOException;
import java.util.UUID;

public final class StorageStatsQuery {
    public static StorageStats queryPackageStats(StorageStatsManager manager, UUID storageUuid, String packageName, UserHandle user) throws PackageManager.NameNotFoundException, IOException {
        return manager.queryStatsForPackage(storageUuid, packageName, user);
    }
}
