/*
 * Reads internal storage figures for the storage screens. Most come from StorageStatsManager for
 * the default volume and the current user, and StatFs on the data directory is the fallback for
 * the size and free bytes. The derived figures build on these: the system partitions are the total
 * less the data partition, and used space is the data partition less getFreeSize. Failing per-user
 * and per-package queries are logged and give 0 or an entry without sizes, so callers always get a
 * value back. One instance is shared through getInstance.
 */
package com.miui.optimizecenter.storage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import app.common.StorageUtil;
import app.storage.AppStorageInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Figures of the internal storage: its size and free space from StorageStatsManager, the part the
 * system partitions take, the system data on the data partition and the space given to extra RAM.
 */
public class AppSystemDataManager {
    private static final String TAG = "AppSystemDataManager";
    private static AppSystemDataManager instance;
    private final Context context;
    private final StorageStatsManager statsManager;

    private AppSystemDataManager(Context context) {
        this.context = context;
        this.statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
    }

    public static synchronized AppSystemDataManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, because the shared instance outlives any one
            // activity.
            instance = new AppSystemDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The internal storage's size in bytes. */
    public long getTotalSize() {
        try {
            // The fallback measures only the data partition's file system, not the whole storage.
            return statsManager.getTotalBytes(StorageManager.UUID_DEFAULT);
        } catch (IOException e) {
            Log.e(TAG, "getTotalBytes", e);
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        }
    }

    public long getTotalSpace() {
        return getTotalSize();
    }

    public long getTotalStorage() {
        return getTotalSize();
    }

    /** The free bytes of the internal storage. */
    public long getFreeSize() {
        try {
            return statsManager.getFreeBytes(StorageManager.UUID_DEFAULT);
        } catch (IOException e) {
            Log.e(TAG, "getFreeBytes", e);
            // StatFs counts the bytes available to apps, which leaves out reserved blocks.
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        }
    }

    public long getAvailableSpace() {
        return getFreeSize();
    }

    public long getAvailableStorage() {
        return getFreeSize();
    }

    /** What the system partitions take: the storage's size less the data partition's. */
    public long getSystemSize() {
        // Example: a 128 GB storage with a 112 GB data partition gives 16 GB; the clamp keeps the
        // result at 0 when the partition reports more than the total.
        return Math.max(0L, getTotalSize() - Environment.getDataDirectory().getTotalSpace());
    }

    /**
     * Used space of the data partition that belongs neither to the user's apps and their data nor
     * to the user's files.
     */
    public long getOtherSystemDataSize() {
        try {
            StorageStats apps = statsManager.queryStatsForUser(StorageManager.UUID_DEFAULT, Process.myUserHandle());
            long files = statsManager.queryExternalStatsForUser(StorageManager.UUID_DEFAULT, Process.myUserHandle()).getTotalBytes();
            // Example: a 100 GB partition with 40 GB free gives 60 GB used; taking off 20 GB of
            // apps, 10 GB of data and 15 GB of files leaves 15 GB.
            long dataUsed = Environment.getDataDirectory().getTotalSpace() - getFreeSize();
            return Math.max(0L, dataUsed - apps.getAppBytes() - apps.getDataBytes() - files);
        } catch (IOException e) {
            Log.e(TAG, "queryStatsForUser", e);
            return 0L;
        }
    }

    /** The storage set aside for extra RAM, 0 when it is off. */
    public long getExtraTotalSize() {
        return StorageUtil.getExtMemSizeBytes(StorageUtil.getExternalRamSetting(context));
    }

    /** Used bytes of the data partition. */
    public long getSystemSpace() {
        return Environment.getDataDirectory().getTotalSpace() - getFreeSize();
    }

    /** Size of the data partition, which the shared storage lives on. */
    public long getSdcardTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    public long getCacheSpace() {
        StorageStats stats = userStats();
        return stats == null ? 0L : stats.getCacheBytes();
    }

    /** The user's apps and their data, less the cache. */
    public long getAppSpace() {
        StorageStats stats = userStats();
        // StorageStats counts the cache inside the data bytes, so subtracting it leaves code and
        // data without cache: 2 GB of code and 5 GB of data holding 1 GB of cache give 6 GB.
        return stats == null ? 0L : stats.getAppBytes() + stats.getDataBytes() - stats.getCacheBytes();
    }

    /** The user's files on the shared storage. */
    public long getMediaSpace() {
        try {
            return statsManager.queryExternalStatsForUser(StorageManager.UUID_DEFAULT, Process.myUserHandle()).getTotalBytes();
        } catch (IOException e) {
            Log.e(TAG, "queryExternalStatsForUser", e);
            return 0L;
        }
    }

    /**
     * Null on IOException; both callers turn that null into 0.
     */
    private StorageStats userStats() {
        try {
            return statsManager.queryStatsForUser(StorageManager.UUID_DEFAULT, Process.myUserHandle());
        } catch (IOException e) {
            Log.e(TAG, "queryStatsForUser", e);
            return null;
        }
    }

    /** The installed packages of the user with their sizes. */
    public List<AppStorageInfo> getAllAppInfos() {
        PackageManager pm = context.getPackageManager();
        List<AppStorageInfo> list = new ArrayList<>();
        // Packages for which createInfo gives null are left out of the list.
        for (PackageInfo pInfo : pm.getInstalledPackages(0)) {
            AppStorageInfo info = createInfo(pm, pInfo);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public AppStorageInfo getAppInfo(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return createInfo(pm, pm.getPackageInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private AppStorageInfo createInfo(PackageManager pm, PackageInfo pInfo) {
        AppStorageInfo info = AppStorageInfo.createInfoInstance(pm, pInfo, false);
        // An entry without applicationInfo is returned without queried sizes.
        if (info == null || pInfo.applicationInfo == null) {
            return info;
        }
        try {
            // Queried on the app's own volume rather than the default one, so the app is measured
            // where it is stored.
            StorageStats stats = statsManager.queryStatsForPackage(pInfo.applicationInfo.storageUuid, pInfo.packageName, Process.myUserHandle());
            info.codeSize = stats.getAppBytes();
            info.cacheSize = stats.getCacheBytes();
            info.dataSize = stats.getDataBytes();
            // The cache is inside the data bytes, so both sizes count it once: 100 MB of code and
            // 300 MB of data give 400 MB.
            info.systemSize = info.dataSize + info.codeSize;
            info.totalSize = info.systemSize;
        } catch (Exception e) {
            Log.e(TAG, "queryStatsForPackage " + pInfo.packageName, e);
        }
        return info;
    }
}
