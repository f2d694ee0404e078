/*
 * Maps each AppStorageInfo to a new AppItem in input order, copying the package name and data size
 * and marking the item ignored when its application info is null.
 */
package app.applist.model;

import app.storage.AppStorageInfo;

import java.util.ArrayList;
import java.util.List;

/** Turns the apps' storage into the system data list's items. */
public class AppDataConverter {
    public List<AppItem> convert(List<AppStorageInfo> infos) {
        List<AppItem> items = new ArrayList<>();
        for (AppStorageInfo info : infos) {
            AppItem item = new AppItem();
            item.packageName = info.pkgName;
            item.dataSize = info.dataSize;
            // Without its application info, the app's sizes were never read.
            item.ignored = info.applicationInfo == null;
            items.add(item);
        }
        return items;
    }
}
