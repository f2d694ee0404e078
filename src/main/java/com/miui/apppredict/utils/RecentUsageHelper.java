/*
 * Caches the device's per-app usage statistics for the past week, sorted so the most recently used
 * app comes first. The first getRecentApps call triggers reload, which queries UsageStatsManager
 * and replaces the cached list. Later calls reuse the cache until reload is called again. Callers
 * always receive a copy of the cache.
 */
package com.miui.apppredict.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RecentUsageHelper {
    private static volatile RecentUsageHelper instance;
    private volatile boolean loaded;
    private List recentApps = new ArrayList();

    private RecentUsageHelper() {
    }

    public static int compareByLastUsed(UsageStats left, UsageStats right) {
        return compareLastTimeUsed(left, right);
    }

    public static RecentUsageHelper getInstance() {
        if (instance == null) {
            synchronized (RecentUsageHelper.class) {
                if (instance == null) {
                    instance = new RecentUsageHelper();
                }
            }
        }
        return instance;
    }

    private List queryRecentUsage(Context context) {
        Calendar calendarBegin = Calendar.getInstance();
        long endTime = calendarBegin.getTimeInMillis();
        // Field 4 is Calendar.WEEK_OF_MONTH, so the query window starts exactly one week before
        // now.
        calendarBegin.add(4, -1);
        // Interval 1 is UsageStatsManager.INTERVAL_WEEKLY, which asks for weekly buckets over that
        // window.
        List<UsageStats> usageStats = ((UsageStatsManager) context.getSystemService("usagestats")).queryUsageStats(1, calendarBegin.getTimeInMillis(), endTime);
        try {
            // If sorting throws, the error is only printed and the list is returned in query
            // order.
            Collections.sort(usageStats, new UsageStatsComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usageStats;
    }

    private static int compareLastTimeUsed(UsageStats a, UsageStats b) {
        // The arguments are swapped to give descending order: lastTimeUsed 200 against 100 gives
        // Long.compare(100, 200) = -1, so the newer entry sorts first.
        return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
    }

    public List getRecentApps() {
        if (!this.loaded) {
            reload();
        }
        // Returns a fresh copy, so callers cannot change the cache.
        return new ArrayList(this.recentApps);
    }

    public void reload() {
        synchronized (this) {
            // The flag is set before the query, so even a failed query marks the cache as loaded
            // and later getRecentApps calls do not retry.
            this.loaded = true;
            List<UsageStats> recentAppList = queryRecentUsage(Application.getInstance());
            this.recentApps.clear();
            this.recentApps.addAll(recentAppList);
        }
    }
}
