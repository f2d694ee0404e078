/*
 * Reports storage figures: free external space, a cached UFS size and the total storage size, each
 * read through StatFs, StorageManager reflection or partition totals. A helper rounds byte counts
 * up to marketed capacities. Any failure yields 0 rather than an exception.
 */
package com.miui.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

public abstract class StorageUtils {
    /**
     * -1 means not yet queried; once a context is given it holds a value of 0 or more for the life
     * of the process.
     */
    private static int cachedUfsSize = -1;

    public static long getAvailableExternalSpace() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are available blocks times block size; for example, 1000 blocks of 4096
            // bytes give 4,096,000.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            Log.e("StorageUtils", "get available space failed", e);
            return 0L;
        }
    }

    public static int getUfsSize(Context context) {
        int cached = cachedUfsSize;
        if (cached >= 0) {
            StringBuilder m = new StringBuilder();
            m.append("ufs size = ");
            m.append(cachedUfsSize);
            Log.d("StorageUtils", m.toString());
            return cachedUfsSize;
        } else if (context == null) {
            // A null context returns 0 without caching, so a later call with a context still
            // queries.
            return 0;
        } else {
            try {
                cachedUfsSize = ((Integer) reflect.ReflectionUtils.invokeMethod(
                        (StorageManager) context.getSystemService("storage"), "getEUASupportSize", null)).intValue();
            } catch (Exception unused) {
            }
            if (cachedUfsSize >= 0) {
                return cachedUfsSize;
            }
            // A negative or failed result is cached as 0, so the reflective call is not retried.
            cachedUfsSize = 0;
            return 0;
        }
    }

    public static long getTotalStorageSize(Context context) {
        long totalSize;
        try {
            // Above Android N the size comes from StorageManager by reflection; otherwise the data
            // and system partition totals are summed and rounded.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                totalSize = ((Long) reflect.ReflectionUtils.invokeMethod((StorageManager) context.getSystemService("storage"),
                        "getPrimaryStorageSize", null)).longValue();
            } else {
                totalSize = roundUpToStorageUnit(Environment.getDataDirectory().getTotalSpace()
                        + Environment.getRootDirectory().getTotalSpace());
            }
            return totalSize;
        } catch (Exception unused) {
            return 0L;
        }
    }

    // Rounds up to the next power of two (1..512) times a power of 1000.
    public static long roundUpToStorageUnit(long bytes) {
        long size;
        long multiplier = 1;
        long unit = 1;
        // For 3,000,000,000 bytes the loop passes 512,000,000 and reaches unit 1e9: 1e9 and 2e9
        // fall short, and 4,000,000,000 is returned.
        do {
            size = unit * multiplier;
            if (size >= bytes) {
                return size;
            }
            multiplier <<= 1;
            // After a multiplier of 512 the unit grows by 1000 and the multiplier restarts, so
            // 512,000 is followed by 1,000,000.
            if (multiplier > 512) {
                unit *= 1000;
                multiplier = 1;
            }
        } while (true);
    }
}
