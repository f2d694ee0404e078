/*
 * Builds one EventConfig from the monitor database on a worker thread. loadMonitorInfo asks the
 * manager for a pending date and app id key, then gathers that key's stage, reason and event
 * counts into the config. It returns null when no key qualifies or when any step throws.
 */
package com.xiaomi.onetrack.monitor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.xiaomi.onetrack.monitor.config.EventConfig;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

class MonitorInfoTask implements Callable<EventConfig> {
    final OTMonitorDBManager manager;

    MonitorInfoTask(OTMonitorDBManager manager) {
        this.manager = manager;
    }

    public EventConfig loadMonitorInfo() {
        Cursor cursor = null;
        EventConfig ret = null;

        try {
            SQLiteDatabase db = manager.dbHelper.getReadableDatabase();

            // The helpers assign their query results to their own cursor parameter, so this local
            // stays null and each helper closes its own cursor.
            Pair<Integer, String> key = manager.getOldestKey(db, cursor);
            if (null == key) return null;

            HashMap<String, HashMap<String, Integer>> stats = manager.getAppStats(db, cursor, key.first, key.second);
            HashMap<String, Integer> extras = manager.getEventStats(db, cursor, key.first, key.second);

            // The Pair holds the date first and the app id second, so the date goes to withVersion
            // and the app id to withEventType.
            ret = new EventConfig.Builder()
                    .withVersion(key.first)
                    .withEventType(key.second)
                    .withStats(stats)
                    .withExtras(extras)
                    .build();
        } catch (Exception e) {
            LogUtil.error("OTMonitorDBManager", "getMonitorInfo error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return ret;
    }

    @Override
    public EventConfig call() {
        return loadMonitorInfo();
    }
}
