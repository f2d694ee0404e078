/*
 * A plain holder of one package's size fields, plus two helpers that add PackageStats fields into
 * two totals; neither helper reads or writes the object's own fields.
 */
package app.fbo;

import android.content.pm.PackageStats;

/**
 * The sizes of one package as the package manager reports them.
 */
public class PackageSizeInfo {
    public String packageName;
    public long cacheSize;
    public long codeSize;
    public long dataSize;
    public long externalCodeSize;
    public long externalDataSize;
    public long externalCacheSize;
    public long sharedSize;
    public long quotaSize;

    /** The code part: the app's code, on internal and external storage. */
    public long readSharedSize(PackageStats stats) {
        // For example, codeSize 40, externalCodeSize 10 and externalObbSize 5 give 55.
        return stats.codeSize + stats.externalCodeSize + stats.externalObbSize;
    }

    /** The data part: data and cache, on internal and external storage. */
    public long readQuotaSize(PackageStats stats) {
        // Adds five fields; external media is counted here and obb in readSharedSize, so no field
        // is counted in both totals.
        return stats.dataSize + stats.cacheSize + stats.externalDataSize + stats.externalMediaSize + stats.externalCacheSize;
    }
}
