/*
 * Lists the packages used during the past seven days, from most to least recently used, from usage
 * stats aggregated per package.
 */
package com.miui.networkassistant.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageStateUtil {
    public static List<String> getRecentApps(Context context) {
        long endTime = System.currentTimeMillis();
        // 604800000 ms is seven days; the aggregated map values are copied into a list so they can
        // be sorted.
        List<UsageStats> usageStatsList = new ArrayList(((UsageStatsManager) context.getSystemService("usagestats")).queryAndAggregateUsageStats(endTime - 604800000, endTime).values());
        List<String> packageList = new ArrayList();
        if (usageStatsList.isEmpty()) {
            return packageList;
        }
        Collections.sort(usageStatsList, new Comparator<UsageStats>() {
            public int compare(UsageStats lhs, UsageStats rhs) {
                // Compares by the sign of the long difference and never narrows it to int, so a
                // later lastTimeUsed sorts first.
                if (rhs.getLastTimeUsed() - lhs.getLastTimeUsed() > 0) {
                    return 1;
                }
                return rhs.getLastTimeUsed() - lhs.getLastTimeUsed() == 0 ? 0 : -1;
            }
        });
        for (UsageStats usageStats : usageStatsList) {
            packageList.add(usageStats.getPackageName());
        }
        return packageList;
    }
}
