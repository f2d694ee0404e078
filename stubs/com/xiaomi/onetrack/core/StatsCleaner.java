// Stand-in for the analytics SDK's StatsCleaner, written from its callers in this tree.
package com.xiaomi.onetrack.core;

import com.xiaomi.onetrack.monitor.db.OTMonitorDBManager;

public class StatsCleaner {
    /** Queues the removal of monitor rows past their retention. */
    public static void clean() {
        OTMonitorDBManager.getInstance().scheduleObsoleteCleanup();
    }
}
