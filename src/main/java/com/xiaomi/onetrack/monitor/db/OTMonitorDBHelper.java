/*
 * Creates and opens the monitor SQLite database with two count tables: app_stats, keyed by app id,
 * date, stage and reason, and event_stats, keyed by app id, date and event. Both tables use an
 * autoincrement _id and store the date and the count as integers. No unique constraint exists, so
 * keeping one row per key depends on callers updating rows that already exist.
 */
package com.xiaomi.onetrack.monitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OTMonitorDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "OTMonitorDBHelper";
    private static final String DB_NAME = "universal_ot_monitor_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so a schema change
     * also needs code there.
     */
    private static final int DB_VERSION = 1;

    public static final String ID_COLUMN = "_id";
    public static final String APP_STATS_TABLE = "app_stats";
    public static final String EVENT_STATS_TABLE = "event_stats";
    public static final String APP_ID_COLUMN = "app_id";
    public static final String DATE_COLUMN = "date";
    public static final String STAGE_COLUMN = "stage";
    public static final String REASON_COLUMN = "reason";
    public static final String COUNT_COLUMN = "count";
    public static final String EVENT_COLUMN = "event";

    private static final String APP_STATS_TABLE_SQL = "CREATE TABLE " + APP_STATS_TABLE + " (" +
            ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            APP_ID_COLUMN + " TEXT," +
            DATE_COLUMN + " INTEGER," +
            STAGE_COLUMN + " TEXT," +
            REASON_COLUMN + " TEXT," +
            COUNT_COLUMN + " INTEGER" +
            ")";

    private static final String EVENT_STATS_TABLE_SQL = "CREATE TABLE " + EVENT_STATS_TABLE + " (" +
            ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            APP_ID_COLUMN + " TEXT," +
            DATE_COLUMN + " INTEGER," +
            EVENT_COLUMN + " TEXT," +
            COUNT_COLUMN + " INTEGER" +
            ")";


    public OTMonitorDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (null == db) {
            return;
        }
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // no-op for version 1
    }

    /**
     * These run only when the database file is first created; running them against an existing
     * database would fail, because the statements have no IF NOT EXISTS and the tables would
     * already be there.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL(APP_STATS_TABLE_SQL);
        db.execSQL(EVENT_STATS_TABLE_SQL);
    }

}
