/*
 * Produces the apps a user may tick for cleaning and marks which of them are already chosen.
 * queryInstalledApps walks the installed apps of the same users AppListLoader covers and filters
 * each one through addIfEligible. It checks a row when a selected PackageEntry matches both its
 * package name and uid. countSelected passes AppListLoader's linked packages in as the selection
 * and counts the checked rows. getSelectableApps applies the same system-app rule directly to
 * those linked packages.
 */
package app.applist.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import optimize.MemoryOptimizeUtils;

import app.pkgmanager.reflect.PackageManagerReflectUtils;
import app.util3.XspaceAppUtils;

import com.miui.common.utils.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CleanableAppsQuery {
    private static void addIfEligible(ArrayList result, List allowedPackages, List selectedEntries, ApplicationInfo info) {
        boolean isSystemApp;
        // Bit value 1 in ApplicationInfo.flags is FLAG_SYSTEM.
        if ((info.flags & 1) != 0) {
            isSystemApp = true;
        } else {
            isSystemApp = false;
        }
        List requiredApps = XspaceAppUtils.getRequiredApps();
        // System apps pass only when listed in allowedPackages, and apps returned by
        // XspaceAppUtils.getRequiredApps never pass.
        if (isSystemApp && (!allowedPackages.contains(info.packageName))) return;
        if (requiredApps.contains(info.packageName)) return;
        if ("com.miui.securitymanager".contains(info.packageName)) return;
        SelectedApp app = new SelectedApp();
        app.packageName = info.packageName;
        app.uid = info.uid;
        app.checked = false;

        // Matching needs both name and uid. A package selected under one uid, e.g. 10050, stays
        // unchecked in another user's copy with a different uid.
        Iterator it = selectedEntries.iterator();
        while (it.hasNext()) {
            PackageEntry entry = (PackageEntry) it.next();
            if (entry.packageName.equals(app.packageName) && entry.uid == app.uid) {
                app.checked = true;
            }
        }
        result.add(app);
    }

    public static int countSelected(Context context) {
        int count = 0;
        List allApps = queryInstalledApps(context, AppListLoader.loadAllApps());

        // Example: if 5 eligible apps are listed and 2 of them match loaded entries, the result is
        // 2.
        for (int i = 0; i < allApps.size(); i++) {
            if (((SelectedApp) allApps.get(i)).checked) {
                count++;
            }
        }

        return count;
    }

    public static List queryInstalledApps(Context context, List selectedEntries) {
        ArrayList result = new ArrayList();
        List allowedPackages = MemoryOptimizeUtils.getAllowedPackages(context);
        if (!UserUtils.isMultiUserSupported()) {
            List mainUserApps = PackageManagerReflectUtils.getInstalledApplications(0, 0);
            if (mainUserApps != null) {
                for (ApplicationInfo info : (List<ApplicationInfo>) mainUserApps) {
                    addIfEligible(result, allowedPackages, selectedEntries, info);
                }
            }
            List secondaryUserApps = PackageManagerReflectUtils.getInstalledApplications(0, 999);
            if (secondaryUserApps != null) {
                for (ApplicationInfo info : (List<ApplicationInfo>) secondaryUserApps) {
                    addIfEligible(result, allowedPackages, selectedEntries, info);
                }
            }
        } else {
            List currentUserApps = PackageManagerReflectUtils.getInstalledApplications(0, UserUtils.getCurrentUserId());
            if (currentUserApps != null) {
                for (ApplicationInfo info : (List<ApplicationInfo>) currentUserApps) {
                    addIfEligible(result, allowedPackages, selectedEntries, info);
                }
            }
        }
        return result;
    }

    public static List getSelectableApps(Context context) {
        List result = new ArrayList();
        // A null context yields an empty list rather than an exception.
        if (context == null) return result;

        List allowed = MemoryOptimizeUtils.getAllowedPackages(context);
        Iterator it = AppListLoader.loadAllApps().iterator();
        while (it.hasNext()) {
            PackageEntry entry = (PackageEntry) it.next();
            try {
                // Entries whose ApplicationInfo lookup throws, such as a package that can no
                // longer be found, are skipped and the loop goes on.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(entry.packageName, 0);
                // An entry is kept when it is not a system app, or when it is a system app on the
                // allowed list.
                if (((info.flags & 1) == 0) || allowed.contains(entry.packageName)) {
                    result.add(entry);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return result;
    }

    /** Package names of getSelectableApps. */
    public static List<String> query(Context context) {
        List<String> names = new ArrayList<>();
        for (Object entry : getSelectableApps(context)) {
            names.add(((PackageEntry) entry).packageName);
        }
        return names;
    }
}
