/*
 * Records and reads per-app monitor counts in the two OTMonitorDBHelper tables through a lazily
 * created singleton. Writers add a delta to the matching row or insert a new one while holding a
 * lock on the shared dbHelper. The same lock guards deleteMonitorInfo and the obsolete-row cleanup
 * that construction posts to MonitorExecutor. For reporting, getRequestFailedInfo runs a
 * MonitorInfoTask, which calls getOldestKey, then getAppStats and getEventStats for the chosen
 * date and app id. The add, delete and read methods log exceptions instead of throwing them.
 */
package com.xiaomi.onetrack.monitor.db;

import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.APP_ID_COLUMN;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.APP_STATS_TABLE;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.COUNT_COLUMN;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.DATE_COLUMN;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.EVENT_COLUMN;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.EVENT_STATS_TABLE;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.REASON_COLUMN;
import static com.xiaomi.onetrack.monitor.db.OTMonitorDBHelper.STAGE_COLUMN;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.xiaomi.onetrack.app.AppInfo;
import com.xiaomi.onetrack.monitor.config.EventConfig;
import com.xiaomi.onetrack.monitor.report.MonitorExecutor;
import com.xiaomi.onetrack.util.DateUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OTMonitorDBManager {

    private static final String TAG = "OTMonitorDBManager";
    /**
     * ObsoleteCleanupTask deletes rows dated before DateUtils.getDateBefore of this many days.
     */
    public static final int RETENTION_DAYS = 7;

    private static OTMonitorDBManager instance;
    /**
     * Package-visible so the two task classes can open the database. Every writer in this package
     * synchronizes on it, so their writes never overlap.
     */
    OTMonitorDBHelper dbHelper;

    private OTMonitorDBManager() {
        Context context = AppInfo.getContext();
        this.dbHelper = new OTMonitorDBHelper(context);
        // Construction posts one asynchronous cleanup, so rows past retention may still be read
        // until it runs.
        scheduleObsoleteCleanup();
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each creating a manager.
     */
    public static OTMonitorDBManager getInstance() {
        if (instance == null) {
            synchronized (OTMonitorDBManager.class) {
                if (instance == null) {
                    instance = new OTMonitorDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holding the dbHelper lock across the count query and the write keeps another writer from
     * inserting the same key in between. For example, a stored count of 3 with count 2 becomes 5.
     * If no row matches, the query returns 0 and a row with count 2 is inserted.
     */
    public void addAppStatsRecord(String appID, int date, String stage, String reason, int count) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int countInDB = queryAppStatsCount(db, appID, date, stage, reason);
                LogUtil.debug(TAG, "addAppStatsRecord countInDB: " + countInDB);
                if (countInDB > 0) {
                    String updateSQL = "UPDATE app_stats SET count = count + ? WHERE app_id = ? AND date = ? AND stage = ? AND reason = ?";
                    db.execSQL(updateSQL, new Object[]{count, appID, date, stage, reason});
                } else {
                    String insertSQL = "INSERT INTO app_stats (app_id, date, stage, reason, count) VALUES (?, ?, ?, ?, ?)";
                    db.execSQL(insertSQL, new Object[]{appID, date, stage, reason, count});
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "addAppStatsRecord error: " + e.getMessage());
        }
    }

    /**
     * Follows the same read-then-write pattern as addAppStatsRecord for event_stats: a positive
     * stored count for the app, date and event selects the UPDATE, and anything else inserts a new
     * row.
     */
    public void addEventStatsRecord(String appID, int date, String eventType, int count) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int countInDB = queryEventStatsCount(db, appID, date, eventType);
                LogUtil.debug(TAG, "addEventStatsRecord countInDB: " + countInDB);

                if (countInDB > 0) {
                    String updateSQL = "UPDATE event_stats SET count = count + ? WHERE app_id = ? AND date = ? AND event = ?";
                    db.execSQL(updateSQL, new Object[]{count, appID, date, eventType});
                } else {
                    String insertSQL = "INSERT INTO event_stats (app_id, date, event, count) VALUES (?, ?, ?, ?)";
                    db.execSQL(insertSQL, new Object[]{appID, date, eventType, count});
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "addEventStatsRecord error: " + e.getMessage());
        }
    }

    /**
     * Returns the count from the first matching row, or 0 when nothing matches or the query fails.
     * The date is bound as a string, but SQLite applies the INTEGER column's numeric affinity, so
     * it still compares as a number.
     */
    private int queryEventStatsCount(SQLiteDatabase db, String appID, int date, String event) {
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = db.query(EVENT_STATS_TABLE, new String[]{COUNT_COLUMN},
                    APP_ID_COLUMN + " = ? AND " + DATE_COLUMN + " = ? AND " + EVENT_COLUMN + " = ?",
                    new String[]{appID, String.valueOf(date), event}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(cursor.getColumnIndexOrThrow(COUNT_COLUMN));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getEventStatsRecordCount error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Works like queryEventStatsCount, but matches on stage and reason; a failed query also yields
     * 0.
     */
    private int queryAppStatsCount(SQLiteDatabase db, String appID, int date, String stage, String reason) {
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = db.query(APP_STATS_TABLE, new String[]{COUNT_COLUMN},
                    APP_ID_COLUMN + " = ? AND " + DATE_COLUMN + " = ? AND " + STAGE_COLUMN + " = ? AND " + REASON_COLUMN + " = ?",
                    new String[]{appID, String.valueOf(date), stage, reason}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(cursor.getColumnIndexOrThrow(COUNT_COLUMN));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getAppStatsRecordCount error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return ret;
    }


    /**
     * Blocks the caller for at most 10 seconds. A timeout, an interruption, a failure inside the
     * task or the absence of any pending key all return null, so the caller cannot tell these
     * cases apart.
     */
    public EventConfig getRequestFailedInfo() {
        FutureTask<EventConfig> task = new FutureTask<>(new MonitorInfoTask(this));
        EventConfig ret = null;
        try {
            MonitorExecutor.post(task);
            // wait at most 10s for the result
            ret = task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.error(TAG, "getRequestFailedInfo futureTask error: " + e.getMessage());
            return null;
        }
        if (ret != null)
            return ret;
        return null;
    }

    public void scheduleObsoleteCleanup() {
        MonitorExecutor.post(new ObsoleteCleanupTask(this));
    }

    /**
     * Removing a key's rows from both tables means getOldestKey stops returning it, so the next
     * getRequestFailedInfo call yields another key or null.
     */
    public void deleteMonitorInfo(int dayKey, String appId) {
        try {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(APP_STATS_TABLE, "date = ? AND app_id = ?", new String[]{String.valueOf(dayKey), appId});
                db.delete(EVENT_STATS_TABLE, "date = ? AND app_id = ?", new String[]{String.valueOf(dayKey), appId});
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "deleteOTMonitorInfo error: " + e.getMessage());
        }
    }

    /**
     * Builds a stage to reason to count map for one date and app id. Grouping by stage and reason
     * makes each pair appear once. For example, rows (s1, r1, 4) and (s1, r2, 1) give {s1={r1=4,
     * r2=1}}. An error partway through returns whatever was collected up to that point.
     */
    HashMap<String, HashMap<String, Integer>> getAppStats(SQLiteDatabase db, Cursor cursor, int dayKey, String appId) {
        HashMap<String, HashMap<String, Integer>> map = new HashMap<>();
        try {
            cursor = db.query(APP_STATS_TABLE, new String[]{STAGE_COLUMN, REASON_COLUMN, COUNT_COLUMN},
                    "app_id = ? AND date = ?", new String[]{appId, String.valueOf(dayKey)}, STAGE_COLUMN + ", " + REASON_COLUMN, null, null);
            while (cursor.moveToNext()) {
                String stage = cursor.getString(cursor.getColumnIndexOrThrow(STAGE_COLUMN));
                String reason = cursor.getString(cursor.getColumnIndexOrThrow(REASON_COLUMN));
                int count = cursor.getInt(cursor.getColumnIndexOrThrow(COUNT_COLUMN));

                if (map.containsKey(stage)) {
                    HashMap<String, Integer> innerMap = map.get(stage);
                    innerMap.put(reason, count);
                } else {
                    HashMap<String, Integer> innerMap = new HashMap<>();
                    innerMap.put(reason, count);
                    map.put(stage, innerMap);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getAppStats error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return map;
    }

    /**
     * Builds an event to count map for one date and app id. Because there is no grouping, a later
     * row for the same event replaces an earlier one. The map is empty when nothing matches or the
     * query fails.
     */
    final HashMap<String, Integer> getEventStats(SQLiteDatabase db, Cursor cursor, int dayKey, String appId) {
        HashMap<String, Integer> map = new HashMap<>();
        try {
            cursor = db.query(EVENT_STATS_TABLE, new String[]{EVENT_COLUMN, COUNT_COLUMN},
                    "app_id = ? AND date = ?", new String[]{appId, String.valueOf(dayKey)}, null, null, null);
            while (cursor.moveToNext()) {
                String event = cursor.getString(cursor.getColumnIndexOrThrow(EVENT_COLUMN));
                int count = cursor.getInt(cursor.getColumnIndexOrThrow(COUNT_COLUMN));
                map.put(event, count);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getEventStats error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return map;
    }

    /**
     * Prefers a key from app_stats and consults event_stats only when app_stats has no qualifying
     * row. A key with only event rows is therefore returned once no qualifying app_stats rows
     * remain.
     */
    Pair<Integer, String> getOldestKey(SQLiteDatabase db, Cursor cursor) {
        Pair<Integer, String> oldestKeyFromAppStats = getOldestAppStatsKey(db, cursor);
        if (oldestKeyFromAppStats != null) {
            return oldestKeyFromAppStats;
        }
        Pair<Integer, String> oldestKeyFromEventStats = getOldestEventStatsKey(db, cursor);
        return oldestKeyFromEventStats;
    }
    /**
     * get date and app_id from app_stats
     *
     * @return Pair<Integer : date, String : app_id>
     */
    private Pair<Integer, String> getOldestAppStatsKey(SQLiteDatabase db, Cursor cursor) {
        Pair<Integer, String> oldestKey = null;

        try {
            // Only rows dated before what DateUtils.getDateBefore(0) returns qualify. Descending
            // order with limit 1 picks the latest such date; among rows that share it, whichever
            // SQLite returns first wins.
            int retentionPeriod = DateUtils.getDateBefore(0);

            cursor = db.query(APP_STATS_TABLE, new String[]{APP_ID_COLUMN, DATE_COLUMN},
                    DATE_COLUMN + " < ? ",
                    new String[]{String.valueOf(retentionPeriod)},
                    null, null, DATE_COLUMN + " DESC", "1");

            // When no row qualifies, the result stays null, and getOldestKey then tries
            // event_stats.
            if (cursor != null && cursor.moveToNext()) {
                String appId = cursor.getString(cursor.getColumnIndexOrThrow(APP_ID_COLUMN));
                int date = cursor.getInt(cursor.getColumnIndexOrThrow(DATE_COLUMN));
                oldestKey = new Pair<>(date, appId);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getKeyFromAppStats error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return oldestKey;
    }

    /**
     * get date and app_id from event_stats
     *
     * @return Pair<Integer : date, String : app_id>
     */
    private Pair<Integer, String> getOldestEventStatsKey(SQLiteDatabase db, Cursor cursor) {
        Pair<Integer, String> oldestKey = null;

        try {
            // Applies the same cutoff, descending order and single-row limit as
            // getOldestAppStatsKey, here to event_stats.
            int retentionPeriod = DateUtils.getDateBefore(0);

            cursor = db.query(EVENT_STATS_TABLE, new String[]{APP_ID_COLUMN, DATE_COLUMN},
                    DATE_COLUMN + " < ? ",
                    new String[]{String.valueOf(retentionPeriod)},
                    null, null, DATE_COLUMN + " DESC", "1");

            if (cursor != null && cursor.moveToNext()) {
                String appId = cursor.getString(cursor.getColumnIndexOrThrow(APP_ID_COLUMN));
                int date = cursor.getInt(cursor.getColumnIndexOrThrow(DATE_COLUMN));
                oldestKey = new Pair<>(date, appId);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getKeyFromEventStats error: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return oldestKey;
    }

}
