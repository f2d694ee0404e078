package app.fbo;

import java.util.Comparator;

/**
 * Orders used packages by used time, longest first.
 */
public final class UsedTimeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return AppUsageStatsManager.compare((UsedPackageBean) obj, (UsedPackageBean) obj2);
    }
}
