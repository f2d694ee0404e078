/*
 * Builds PackageEntry objects for linked packages that are actually installed, each carrying the
 * uid of the user it was found under. For each user it maps installed package names to uids, then
 * keeps only the linked packages found in that map.
 */
package app.applist.model;

import android.content.pm.ApplicationInfo;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import com.miui.common.utils.UserUtils;

import notification.linkage.LinkageAppProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AppListLoader {
    private static void loadAppsForUser(ArrayList result, int userId) {
        HashMap uidMap = new HashMap();
        List installedApps = PackageManagerReflectUtils.getInstalledApplications(0, userId);
        if (installedApps != null) {
            for (ApplicationInfo appInfo : (List<ApplicationInfo>) installedApps) {
                uidMap.put(appInfo.packageName, appInfo.uid);
            }
        }
        List linkedPackages = LinkageAppProvider.getLinkedPackages(userId);
        if (linkedPackages == null) {
            return;
        }
        Iterator it = linkedPackages.iterator();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            PackageEntry entry = new PackageEntry();
            entry.packageName = packageName;
            // Linked packages not installed for this user are dropped, so every added entry has a
            // real uid instead of the -1 default.
            Integer uid = (Integer) uidMap.get(packageName);
            if (uid == null) {
            } else {
                entry.uid = uid.intValue();
                result.add(entry);
            }
        }
    }

    public static List loadAllApps() {
        ArrayList result = new ArrayList();
        // Without multi-user support, users 0 and 999 both go into one list. A package installed
        // under both therefore appears twice, with different uids.
        if (!UserUtils.isMultiUserSupported()) {
            loadAppsForUser(result, 0);
            loadAppsForUser(result, 999);
        } else {
            loadAppsForUser(result, UserUtils.getCurrentUserId());
        }
        return result;
    }
}
