/*
 * Holds one installed package's identity and storage sizes for a storage list. createInfoInstance
 * fills the identity and clean type from a PackageInfo, mStatsObserver later fills the sizes when
 * package stats arrive, and bindView draws the row from these fields. The clear methods lower the
 * stored sizes locally after a clean, and AppStorageInfoComparator orders items by totalSize,
 * largest first. Sizes are plain public fields shared by the observer callback and the view code,
 * so a row shows a total of zero until stats arrive or setTotalSize is called.
 */
package app.storage;

import app.common.ui.StorageAppAdapter;

import app.common.StringResources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.text.TextUtils;
import android.view.View;

import com.miui.common.utils.ImageLoader;

import java.util.Comparator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.common.SizeFormatter;

import flags.DebugFlags;
import com.miui.securitycenter.R;

public class AppStorageInfo {

    /**
     * Clean-type values kept in cleanType; an item stays DEFAULT unless createInfoInstance picks
     * another.
     */
    public static final int DEFAULT = 0;

    public static final int SELF_CLEAN = 1;

    public static final int THIRD_CLEAN = 2;

    public String appIconUrl;
    public String appName;
    public ApplicationInfo applicationInfo;
    public long cacheSize;

    private int cleanType = DEFAULT;
    public long codeSize;
    public long dataSize;
    public boolean isSystemApp;
    public boolean isWOrkProfile;
    public boolean isXSpaceApp;
    private final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .showImageOnFail(R.drawable.options_holder_image_options_builder_image_on_loading).showImageOnLoading(R.drawable.options_holder_image_options_builder_image_on_loading)
            .build();
    /**
     * Folds the internal and external stats into three buckets. For example, data 100 + external
     * data 20 + media 30 gives dataSize 150, and with codeSize 50 both systemSize and totalSize
     * become 200, so cache is left out of the total. A null result leaves every size unchanged.
     */
    public final IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (pStats == null) {
                return;
            }
            dataSize = pStats.dataSize + pStats.externalDataSize + pStats.externalMediaSize;
            codeSize = pStats.externalCodeSize + pStats.externalObbSize + pStats.codeSize;
            cacheSize = pStats.externalCacheSize + pStats.cacheSize;
            systemSize = dataSize + codeSize;
            totalSize = systemSize;
        }
    };
    public String pkgName;
    public long sdcardSize;
    public long sysCodeSize;
    public long systemSize;
    public long thirdScanSize;
    public long totalSize;
    public int uid;
    public int versionCode;
    public String versionName;

    /**
     * Returns null when pInfo is null; otherwise pInfo.applicationInfo must be non-null, because
     * uid and flags are read from it directly.
     */
    public static AppStorageInfo createInfoInstance(PackageManager pm, PackageInfo pInfo, boolean isXSpace) {
        if (pInfo == null) {
            return null;
        }
        AppStorageInfo appInfo = new AppStorageInfo();
        appInfo.applicationInfo = pInfo.applicationInfo;
        appInfo.uid = pInfo.applicationInfo.uid;
        appInfo.versionCode = pInfo.versionCode;
        appInfo.pkgName = pInfo.packageName;
        appInfo.versionName = pInfo.versionName;
        appInfo.isXSpaceApp = isXSpace;
        appInfo.appIconUrl = "pkg_icon://" + pInfo.packageName;
        appInfo.setSystemApp((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        // The XSpace icon URL replaces the default one set just above.
        if (appInfo.isXSpaceApp) {
            appInfo.appIconUrl = "pkg_icon_xspace://" + pInfo.packageName;
        }
        if (!DebugFlags.muted && (StringResources.labelPrimary.equals(pInfo.packageName) || StringResources.labelSecondary.equals(pInfo.packageName))) {
            appInfo.setCleanType(THIRD_CLEAN);
        }
        // Checked after the label match, so an app that declares its own manage-space activity
        // ends as SELF_CLEAN even if it also matched THIRD_CLEAN.
        if (pInfo.applicationInfo.manageSpaceActivityName != null) {
            appInfo.setCleanType(SELF_CLEAN);
        }
        appInfo.appName = String.valueOf(pm.getApplicationLabel(pInfo.applicationInfo));
        return appInfo;
    }

    /**
     * Does nothing for a view without a tag; any other tag must be a StorageAppAdapter.ViewHolder,
     * or the cast throws.
     */
    public void bindView(View convertView) {
        Object tag = convertView.getTag();
        if (tag == null) {
            return;
        }
        StorageAppAdapter.ViewHolder holder = (StorageAppAdapter.ViewHolder) tag;
        ((View) holder.icon).setTag(appIconUrl);
        ImageLoader.displayImageMaybeGif("pkg_icon://" + pkgName, holder.icon, mDisplayImageOptions);
        holder.name.setText(appName);
        Context context = convertView.getContext();
        // Shows totalSize, formatted by SizeFormatter, inside a localized string.
        holder.size.setText(context.getString(R.string.app_storage_size_with_permit, SizeFormatter.formatSize(context, totalSize)));
    }

    /**
     * Runs clearCache first, then drops the remaining dataSize from totalSize and sets it to zero.
     */
    public long clearAllData() {
        long clearCache = clearCache();
        long cachedSize = dataSize;
        totalSize -= cachedSize;
        dataSize = 0;
        return clearCache + cachedSize;
    }

    /**
     * Takes cacheSize out of both totalSize and dataSize, so the cache counts as part of the data
     * figure, then sets cacheSize to zero.
     */
    public long clearCache() {
        long cachedSize = cacheSize;
        totalSize -= cachedSize;
        dataSize -= cachedSize;
        cacheSize = 0;
        return 0;
    }

    public long getAppSize() {
        return codeSize;
    }

    public long getAppSizeOnly() {
        // Adds codeSize only when the APK sits under /data; code 40 and data 60 give 100 for a
        // /data install and 60 otherwise.
        return isInstalledOnUserData() ? codeSize + dataSize : dataSize;
    }

    public int getCleanType() {
        return cleanType;
    }

    public long getDataSize() {
        return dataSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isInstalledOnUserData() {
        // False when applicationInfo or its sourceDir is null, so items without package info count
        // as not installed on user data.
        return (applicationInfo == null || applicationInfo.sourceDir == null || !applicationInfo.sourceDir.startsWith("/data"))
                ? false
                : true;
    }

    public boolean isSameApp(String pkg, int userId) {
        return TextUtils.equals(pkg, pkgName) && userId == this.uid;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public boolean isSystemInstallUpdate() {
        // Requires applicationInfo to be set; a null value throws NullPointerException.
        return (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AppStorageStats{");
        stringBuilder.append("pkgName='").append(pkgName).append('\'');
        stringBuilder.append(", dataSize=").append(dataSize);
        stringBuilder.append(", codeSize=").append(codeSize);
        stringBuilder.append(", sysCodeSize=").append(sysCodeSize);
        stringBuilder.append(", cacheSize=").append(cacheSize);
        stringBuilder.append(", totalSize=").append(totalSize);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Sorts by totalSize, descending. Comparing totals 10 and 20 passes (20, 10) to Long.compare,
     * which returns a positive value, so the 20 item comes first.
     */
    public static class AppStorageInfoComparator implements Comparator<AppStorageInfo> {
        public int compareTotalSize(AppStorageInfo appInfo1, AppStorageInfo appInfo2) {
            return Long.compare(appInfo2.totalSize, appInfo1.totalSize);
        }

        @Override
        public int compare(AppStorageInfo appInfo1, AppStorageInfo appInfo2) {
            return compareTotalSize(appInfo1, appInfo2);
        }
    }
}
