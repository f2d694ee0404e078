/*
 * Deletes monitor rows older than the retention window from both tables. It holds the same
 * dbHelper lock as the manager's writers, so a cleanup cannot fall between a writer's count query
 * and its update.
 */
package com.xiaomi.onetrack.monitor.db;

import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.DateUtils;
import com.xiaomi.onetrack.util.LogUtil;

class ObsoleteCleanupTask implements Runnable {
    final OTMonitorDBManager manager;

    ObsoleteCleanupTask(OTMonitorDBManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            synchronized (manager.dbHelper) {
                SQLiteDatabase db = manager.dbHelper.getWritableDatabase();

                // Deletes rows dated before DateUtils.getDateBefore(RETENTION_DAYS); the cutoff is
                // computed again before the second table is cleaned.
                int retentionPeriod = DateUtils.getDateBefore(OTMonitorDBManager.RETENTION_DAYS);
                db.delete(OTMonitorDBHelper.APP_STATS_TABLE,
                        OTMonitorDBHelper.DATE_COLUMN + " < ?",
                        new String[]{String.valueOf(retentionPeriod)});

                retentionPeriod = DateUtils.getDateBefore(OTMonitorDBManager.RETENTION_DAYS);
                db.delete(OTMonitorDBHelper.EVENT_STATS_TABLE,
                        OTMonitorDBHelper.DATE_COLUMN + " < ?",
                        new String[]{String.valueOf(retentionPeriod)});
            }
        } catch (Exception e) {
            LogUtil.error("OTMonitorDBManager", "removeObsoleteInfo error: " + e.getMessage());
        }
    }
}
