/*
 * A lazily created singleton around the usage stats system service, bound to the application
 * context of the first caller. Both queries return a fresh list, which is empty when the service
 * is missing or has nothing in the range.
 */
package app.util2;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * Reads usage events and per-package usage stats from the system's usage stats service.
 */
public class UsageStatsProvider {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UsageStatsProvider sInstance;
    private final UsageStatsManager usageStatsManager;

    private UsageStatsProvider(Context context) {
        this.usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    public static UsageStatsProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UsageStatsProvider.class) {
                if (sInstance == null) {
                    sInstance = new UsageStatsProvider(context);
                }
            }
        }
        return sInstance;
    }

    public ArrayList<UsageEvents.Event> queryEvents(long startTime, long endTime) {
        ArrayList<UsageEvents.Event> list = new ArrayList<>();
        UsageEvents events = this.usageStatsManager == null ? null : this.usageStatsManager.queryEvents(startTime, endTime);
        while (events != null && events.hasNextEvent()) {
            // A new Event is needed at each step because getNextEvent fills the given object.
            // Reusing one object would leave every list entry holding the last event.
            UsageEvents.Event event = new UsageEvents.Event();
            events.getNextEvent(event);
            list.add(event);
        }
        return list;
    }

    /** One entry per package, summed over the time range. */
    public ArrayList<UsageStats> queryUsageStats(long startTime, long endTime) {
        if (this.usageStatsManager == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(this.usageStatsManager.queryAndAggregateUsageStats(startTime, endTime).values());
    }
}
