/*
 * Looks up storage info for each package entry through the shared AppSystemDataManager, fetched
 * once in the constructor, and collects the non-null results in the entries' order.
 */
package app.applist.model;

import android.content.Context;

import app.storage.AppStorageInfo;

import com.miui.optimizecenter.storage.AppSystemDataManager;

import java.util.ArrayList;
import java.util.List;

/** Reads the storage of the listed apps. */
public class AppDataManager {
    private final AppSystemDataManager dataManager;

    public AppDataManager(Context context) {
        dataManager = AppSystemDataManager.getInstance(context);
    }

    /** The sizes of each PackageEntry's app; an app no longer installed is left out. */
    public List<AppStorageInfo> loadDataList(Context context, List entries) {
        List<AppStorageInfo> list = new ArrayList<>();
        for (Object entry : entries) {
            // Each element of the raw list is cast to PackageEntry, so an element of any other
            // type throws ClassCastException.
            AppStorageInfo info = dataManager.getAppInfo(((PackageEntry) entry).packageName);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
