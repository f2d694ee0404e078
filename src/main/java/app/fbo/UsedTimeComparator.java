/*
 * Orders UsedPackageBean objects by used time, largest first, through
 * AppUsageStatsManager.compare.
 */
package app.fbo;

import java.util.Comparator;

public final class UsedTimeComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return AppUsageStatsManager.compare((UsedPackageBean) lhs, (UsedPackageBean) rhs);
    }
}
