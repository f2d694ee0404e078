/*
 * Counts, lazily and once per instance, how many installed packages request any permission of one
 * group and whether each package holds at least one of them. The group's permission names come
 * from PermissionQueryUtils; a name the package manager does not know as a group is treated as one
 * permission. The package list comes from a shared UsageQueryFactory, so many instances in one
 * listing reuse one getInstalledPackages call. setIncludeSystem must be called before the first
 * getter, because results are cached after that.
 */
package app.compat.hidden;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.ArraySet;

import java.util.List;
import java.util.Set;

/**
 * How many installed apps ask for a permission group (or a lone permission) and have it granted
 * or not, as the package manager tells it (a permission counts as granted as PermissionManager
 * reads it: checkPermission gives PERMISSION_GRANTED).
 */
public class PermissionUsageStats {
    /** Reads the installed packages once for all the groups of one listing. */
    public static class UsageQueryFactory {
        private final PackageManager packageManager;
        /**
         * Filled on the first getPackages call and kept for the factory's lifetime, so a factory
         * sees the packages present at its first use.
         */
        private List<PackageInfo> packages;

        public UsageQueryFactory(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        /**
         * synchronized so that concurrent counters cause only one fetch; GET_PERMISSIONS is needed
         * for requestedPermissions to be filled.
         */
        synchronized List<PackageInfo> getPackages() {
            if (packages == null) {
                packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            }
            return packages;
        }
    }

    private final Context context;
    private final String groupName;
    private final String packageName;
    private final UsageQueryFactory factory;
    private boolean includeSystem = true;
    /**
     * -1 means not counted yet; count sets it to 0 before the loop, so a finished count is never
     * -1.
     */
    private int accessCount = -1;
    private int deniedCount;

    /** A null packageName counts every app; else only that package. */
    public PermissionUsageStats(Context context, String groupName, String packageName, UsageQueryFactory factory) {
        this.context = context;
        this.groupName = groupName;
        this.packageName = packageName;
        this.factory = factory;
    }

    public void setIncludeSystem(boolean includeSystem) {
        this.includeSystem = includeSystem;
    }

    /** Apps that ask for a permission of the group and hold at least one of them. */
    public int getAccessCount() {
        count();
        return accessCount;
    }

    /** Apps that ask for a permission of the group and hold none of them. */
    public int getDeniedCount() {
        count();
        return deniedCount;
    }

    private void count() {
        // Runs once per instance; flipping includeSystem after this has no effect on the cached
        // numbers.
        if (accessCount >= 0) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Set<String> permissions = new ArraySet<>();
        try {
            // The set collapses any name listed twice by PermissionQueryUtils.
            for (PermissionInfo info : PermissionQueryUtils.getGroupPermissions(pm, groupName)) {
                permissions.add(info.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // a lone permission is its own group
            permissions.add(groupName);
        }
        accessCount = 0;
        for (PackageInfo pkg : factory.getPackages()) {
            // With a packageName given, every other package is skipped, so each count ends at 0 or
            // 1.
            if (pkg.requestedPermissions == null || (packageName != null && !packageName.equals(pkg.packageName))) {
                continue;
            }
            // System apps are dropped only when includeSystem is off and applicationInfo is
            // present.
            if (!includeSystem && pkg.applicationInfo != null && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            boolean requested = false;
            boolean granted = false;
            // Example: a package that requests two permissions of the group, one granted and one
            // not, counts as access, not denied.
            for (String perm : pkg.requestedPermissions) {
                if (permissions.contains(perm)) {
                    requested = true;
                    // |= keeps the flag once it is set, so one grant is enough.
                    granted |= pm.checkPermission(perm, pkg.packageName) == PackageManager.PERMISSION_GRANTED;
                }
            }
            // Each package adds to at most one count, and one that requests nothing from the group
            // adds to neither: with A holding a grant, B requesting but holding none and C
            // unrelated, access is 1 and denied is 1.
            if (granted) {
                accessCount++;
            } else if (requested) {
                deniedCount++;
            }
        }
    }
}
