/*
 * Builds a sorted list of permission usage entries: first one entry per permission group whose
 * members pass the protection and flag test, then one per permission declared by an installed
 * package that no group covered and that some installed package requests. Counts come from
 * PermissionUsageStats with system usage excluded.
 */
package permission;

import app.compat.hidden.PermissionGroupEntry;
import app.compat.hidden.PermissionQueryUtils;
import app.compat.hidden.PermissionUsageStats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.util.ArraySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class PermissionGroupLoader {
    private static List loadPermissionGroups(Context context, String[] groups) {
        // A null array asks for every group on the device; an empty array yields an empty list.
        if (groups == null) {
            return context.getPackageManager().getAllPermissionGroups(0);
        }
        try {
            ArrayList<PermissionGroupInfo> result = new ArrayList<>(groups.length);
            for (String group : groups) {
                result.add(context.getPackageManager().getPermissionGroupInfo(group, 0));
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    public static List loadPermissions(Context context, boolean loadAll, String[] groups, String name) {
        PackageManager packageManager = context.getPackageManager();
        PermissionUsageStats.UsageQueryFactory factory = new PermissionUsageStats.UsageQueryFactory(packageManager);
        List<PermissionGroupEntry> result2 = new ArrayList<>();
        // Names of every permission seen so far, so the package pass below skips permissions
        // already covered by a group.
        Set<String> handledPermission = new ArraySet<>();
        List<PermissionGroupInfo> allPermissionGroups = loadPermissionGroups(context, groups);
        for (PermissionGroupInfo permissionGroupInfo : allPermissionGroups) {
            // With loadAll false, only groups PermissionQueryUtils tracks are examined.
            if (loadAll || PermissionQueryUtils.isTracked(permissionGroupInfo.name)) {
                try {
                    List<PermissionInfo> infos = PermissionQueryUtils.getGroupPermissions(packageManager, permissionGroupInfo.name);
                    boolean needAdd = false;
                    for (PermissionInfo permissionInfo : infos) {
                        // Each member is recorded even when the group ends up not added.
                        handledPermission.add(permissionInfo.name);
                        int prot = PermissionInfoHelper.protectionOf(permissionInfo);
                        // One member with protection 1, flag bit 1073741824 set and flag bit 2
                        // clear is enough to add the whole group.
                        if (prot == 1 && (permissionInfo.flags & 1073741824) != 0 && (permissionInfo.flags & 2) == 0) {
                            needAdd = true;
                        }
                    }
                    if (needAdd) {
                        PermissionUsageStats usageStats = new PermissionUsageStats(context, permissionGroupInfo.name, name, factory);
                        usageStats.setIncludeSystem(false);
                        result2.add(new PermissionGroupEntry(permissionGroupInfo.name, permissionGroupInfo.packageName, usageStats.getAccessCount(), usageStats.getDeniedCount()));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(4096);
        Set<String> filterRequestedPermissions = new ArraySet<>();
        for (PackageInfo pkg : list) {
            if (pkg.requestedPermissions != null) {
                for (String permissionName : pkg.requestedPermissions) {
                    filterRequestedPermissions.add(permissionName);
                }
            }
        }
        for (PackageInfo pkg2 : list) {
            if (pkg2.permissions != null) {
                for (PermissionInfo permissionInfo2 : pkg2.permissions) {
                    // Set.add returns false for a name already seen, so each permission is
                    // considered at most once, even if several packages declare it.
                    if (handledPermission.add(permissionInfo2.name)) {
                        int prot2 = PermissionInfoHelper.protectionOf(permissionInfo2);
                        // Unlike the group pass, there is no check on flag bit 2 here.
                        if (prot2 == 1 && (permissionInfo2.flags & 1073741824) != 0 && (loadAll || PermissionQueryUtils.isTracked(permissionInfo2.name))) {
                            // A permission no installed package requests gets no entry.
                            if (filterRequestedPermissions.contains(permissionInfo2.name)) {
                                PermissionUsageStats usageStats2 = new PermissionUsageStats(context, permissionInfo2.name, name, factory);
                                usageStats2.setIncludeSystem(false);
                                result2.add(new PermissionGroupEntry(permissionInfo2.name, permissionInfo2.packageName, usageStats2.getAccessCount(), usageStats2.getDeniedCount()));
                            }
                        }
                    }
                }
            }
        }
        int size = result2.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            PermissionGroupEntry permissionEntry = (PermissionGroupEntry) result2.get(i);
            // The loop stops at the first entry named android.permission-group.UNDEFINED with a
            // denied count of 0 and removes only that one; for example, two such entries leave the
            // second in the list.
            if (!permissionEntry.getName().equals("android.permission-group.UNDEFINED") || permissionEntry.getDeniedCount() != 0) {
                i++;
            } else {
                result2.remove(i);
                break;
            }
        }
        // Sorted by PermissionGroupEntry's natural order.
        Collections.sort(result2);
        return result2;
    }
}
