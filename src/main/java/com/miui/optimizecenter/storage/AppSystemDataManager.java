package com.miui.optimizecenter.storage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import app.common.StorageUtil;

import java.io.IOException;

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
            instance = new AppSystemDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The internal storage's size in bytes. */
    public long getTotalSize() {
        try {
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
}
