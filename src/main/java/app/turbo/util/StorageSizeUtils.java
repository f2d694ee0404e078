/*
 * Reports how many bytes an installed package takes up. On API 26 and later it queries
 * StorageStatsManager and adds app bytes and data bytes. On earlier versions it calls
 * PackageManager's getPackageSizeInfo by reflection with a StatsObserver, then blocks on the
 * observer's latch until the callback sets the size. Every failure path returns 0, so 0 means
 * either an empty package or an unknown size.
 */
package app.turbo.util;

import app.common.ui.AppBytesReader;
import app.common.ui.DataBytesReader;
import app.common.ui.StorageStatsLookup;
import app.common.ui.StorageStatsQuery;
import app.common.ui.StorageUuidResolver;
import app.fbo.PackageSizeInfo;
import reflect.ReflectionUtils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public abstract class StorageSizeUtils {
    public static long getAppSize(Context context, String packageName) {
        long packageSizeLegacy;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getApplicationInfo throws NameNotFoundException for an unknown package, and the
                // catch below turns that into 0.
                packageSizeLegacy = getStorageSize(context, packageManager.getApplicationInfo(packageName, 0));
            } else {
                packageSizeLegacy = getPackageSizeLegacy(packageManager, packageName);
            }
            return packageSizeLegacy;
        } catch (Exception unused) {
            return 0;
        }
    }

    public static long getPackageSizeLegacy(PackageManager packageManager, String packageName) {
        StatsObserver statsObserver = new StatsObserver();
        try {
            // The stats come back through onGetStatsCompleted, not as a return value, which is why
            // the latch wait below is needed before reading the size.
            ReflectionUtils.invokeMethod(packageManager, "getPackageSizeInfo", PackageManager.class, new Class[]{String.class, IPackageStatsObserver.class}, packageName, statsObserver);
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "call getPackageSizeInfo error :" + e.toString(), e);
            // If the call itself fails the callback never runs, so returning here avoids waiting
            // on a latch that nobody will count down.
            return 0L;
        }
        try {
            statsObserver.awaitCompletion();
            return statsObserver.getSize();
        } catch (InterruptedException e) {
            Log.e("StorageStatsUtils", "getPackageSizeInfo error", e);
            // Restores the interrupt flag that await cleared, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return 0L;
        }
    }

    public static long getStorageSize(Context context, ApplicationInfo appInfo) {
        // This call sits outside the try, so a failure here propagates; when reached through
        // getAppSize, that method's catch still maps it to 0.
        StorageStatsManager storageStatsManager = StorageStatsLookup.toStorageStatsManager(context.getSystemService("storagestats"));
        try {
            StorageStats queryPackageStats = StorageStatsQuery.queryPackageStats(storageStatsManager, StorageUuidResolver.getUuid(appInfo), appInfo.packageName, Process.myUserHandle());
            // Both byte counts come from the same stats snapshot, and only these two are added.
            return (AppBytesReader.readAppBytes(queryPackageStats) + DataBytesReader.readDataBytes(queryPackageStats)) ;
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0L;
        }
    }

    /**
     * One-count latch: getPackageSizeLegacy waits for exactly one completion. size stays 0 when
     * the callback reports failure.
     */
    private static class StatsObserver extends IPackageStatsObserver.Stub {
        CountDownLatch latch;
        private long size;

        private StatsObserver() {
            this.latch = new CountDownLatch(1);
        }

        public void awaitCompletion() throws InterruptedException {
            try {
                this.latch.await();
            } catch (Throwable throwable) {
                // sneakyThrow rethrows the caught throwable unchanged, so an InterruptedException
                // reaches the caller's catch as itself.
                throw sneakyThrow(throwable);
            }
        }

        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            if (succeeded) {
                PackageSizeInfo info = new PackageSizeInfo();
                long externalCodeSize = packageStats.externalCodeSize;
                long externalObbSize = packageStats.externalObbSize;
                long externalDataSize = packageStats.externalDataSize;
                long externalMediaSize = packageStats.externalMediaSize;
                long externalCacheSize = packageStats.externalCacheSize;
                info.packageName = packageStats.packageName;
                info.cacheSize = packageStats.cacheSize;
                info.codeSize = packageStats.codeSize;
                info.dataSize = packageStats.dataSize;
                // OBB bytes are folded into external code, and media and cache bytes into external
                // data. These fields are filled, but only the shared and quota sizes reach the
                // result.
                info.externalCodeSize = externalCodeSize + externalObbSize;
                info.externalDataSize = externalDataSize + externalMediaSize + externalCacheSize;
                info.externalCacheSize = externalCacheSize;
                info.sharedSize = info.readSharedSize(packageStats);
                long readQuotaSize = info.readQuotaSize(packageStats);
                info.quotaSize = readQuotaSize;
                // The size is written before countDown, so the latch's happens-before edge makes
                // it visible to the waiting thread without volatile.
                setSize(info.sharedSize + readQuotaSize);
            }
            // Counted down whether or not the query succeeded, so the waiter wakes in both cases.
            this.latch.countDown();
        }

        public long getSize() {
            return this.size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause. The
         * RuntimeException return type only lets callers write "throw".
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
