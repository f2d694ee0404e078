/*
 * Raw Comparator that casts both items to UsageStats and orders them newest lastTimeUsed first,
 * using RecentUsageHelper's rule.
 */
package com.miui.apppredict.utils;

import android.app.usage.UsageStats;

import java.util.Comparator;

public final class UsageStatsComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return RecentUsageHelper.compareByLastUsed((UsageStats) first, (UsageStats) second);
    }
}
