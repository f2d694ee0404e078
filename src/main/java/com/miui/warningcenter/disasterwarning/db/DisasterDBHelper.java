/*
 * Creates and migrates the SQLite database that holds three tables: disaster alerts, areas and
 * subscribed areas. On a fresh install, onCreate builds each table through its own update method,
 * passing version 0 up to DATABASE_VERSION. Each of those methods first checks the version pair
 * with printErrorLog, then drops and recreates its table. Upgrading from version 1 only adds
 * columns to the alert table, while a downgrade drops all three tables and rebuilds them empty
 * through onCreate.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.model.AreaModel;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

public class DisasterDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DisasterDBHelper";
    /**
     * Version 2 is the schema the create methods build; a database at version 1 reaches it only
     * through the ALTER statements in onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "warning_center_disaster.db";
    public static final String TABLE_NAME = "disaster";
    public static final String TABLE_AREA_NAME = "area";
    public static final String TABLE_SUBSCRIBE_NAME = "subscribe";


    public DisasterDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three calls pass oldVersion 0, so each enters its oldVersion < 1 branch and creates
        // its table.
        updateDatabase(db, 0, DATABASE_VERSION);
        updateArea(db, 0, DATABASE_VERSION);
        updateSubscribeArea(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The three drops share one transaction: if any drop throws, for example because a table
        // is missing, setTransactionSuccessful is skipped and endTransaction rolls back the drops
        // that already ran.
        db.beginTransaction();
        try {
            try {
                db.execSQL("DROP TABLE " + DisasterDBHelper.TABLE_NAME + ";");
                db.execSQL("DROP TABLE " + DisasterDBHelper.TABLE_AREA_NAME + ";");
                db.execSQL("DROP TABLE " + DisasterDBHelper.TABLE_SUBSCRIBE_NAME + ";");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, "exception when onDowngrade dropping tables", e);
            }
        } finally {
            db.endTransaction();
        }

        // Runs even when the drops were rolled back; the create methods drop each table again with
        // IF EXISTS, so the tables come back empty either way and all stored rows are lost.
        onCreate(db);
    }

    /**
     * Throws IllegalArgumentException on a bad pair: (0, 2) passes with an info log, (3, 2) throws
     * as a downgrade, and any newVersion other than 2 throws. The only shown caller, onCreate,
     * passes (0, DATABASE_VERSION), so from there it always passes.
     */
    private void printErrorLog(int oldVersion, int newVersion) {
        Log.i(TAG, "Database update: from " + oldVersion + " to " + newVersion);
        if (newVersion == DATABASE_VERSION) {
            if (oldVersion > newVersion) {
                Log.e(TAG, "Illegal update request: can't downgrade from " + oldVersion + " to " + newVersion + ". Did you forget to wipe data?");
                throw new IllegalArgumentException("Autotask db version");
            }
        } else {
            Log.e(TAG, "Illegal update request. Got " + newVersion + ", expected " + DATABASE_VERSION);
            throw new IllegalArgumentException();
        }
    }

    private void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        printErrorLog(oldVersion, newVersion);
        // The DROP clears any leftover table so that the CREATE always builds the current column
        // set rather than keeping an old one.
        if (oldVersion < 1) {
            Log.i(TAG, "Upgrading disaster database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DisasterDBHelper.TABLE_NAME);
            StringBuilder createTableQuery = new StringBuilder();
            // Builds the version-2 schema: an autoincrement ID plus nineteen TEXT columns, the
            // last six of which (warningType through location) are the ones onUpgrade adds to a
            // version-1 table.
            createTableQuery.append("CREATE TABLE IF NOT EXISTS ").append(DisasterDBHelper.TABLE_NAME).append(" ( ");
            createTableQuery.append(DisasterAlertModel.Columns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            createTableQuery.append(DisasterAlertModel.Columns.description).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.effective).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.eventType).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.eventTypeCN).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.expires).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.headline).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.identifier).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.msgType).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.note).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.referencesInfo).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.sender).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.severity).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.receivePosition).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.warningType).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.instruction).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.province).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.city).append(" TEXT,");
            createTableQuery.append(DisasterAlertModel.Columns.county).append(" TEXT,");
            // The closing parenthesis is appended with the last column and every earlier column
            // ends in a comma, so a new column must be added before this line.
            createTableQuery.append(DisasterAlertModel.Columns.location).append(" TEXT);");
            db.execSQL(createTableQuery.toString());
        }
    }

    private void updateArea(SQLiteDatabase db, int oldVersion, int newVersion) {
        printErrorLog(oldVersion, newVersion);
        if (oldVersion < 1) {
            Log.i(TAG, "Upgrading area database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DisasterDBHelper.TABLE_AREA_NAME);
            StringBuilder createTableQuery = new StringBuilder();
            createTableQuery.append("CREATE TABLE IF NOT EXISTS ").append(DisasterDBHelper.TABLE_AREA_NAME).append(" ( ");
            createTableQuery.append(AreaModel.Columns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            createTableQuery.append(AreaModel.Columns.code).append(" INTEGER,");
            createTableQuery.append(AreaModel.Columns.province).append(" TEXT,");
            createTableQuery.append(AreaModel.Columns.city).append(" TEXT,");
            createTableQuery.append(AreaModel.Columns.region).append(" TEXT);");
            db.execSQL(createTableQuery.toString());
        }
    }

    /**
     * Same layout as the area table plus an INTEGER subscribeLevel column, so area rows and
     * subscription rows share the AreaModel column names.
     */
    private void updateSubscribeArea(SQLiteDatabase db, int oldVersion, int newVersion) {
        printErrorLog(oldVersion, newVersion);
        if (oldVersion < 1) {
            Log.i(TAG, "Upgrading subscribe database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DisasterDBHelper.TABLE_SUBSCRIBE_NAME);
            StringBuilder createTableQuery = new StringBuilder();
            createTableQuery.append("CREATE TABLE IF NOT EXISTS ").append(DisasterDBHelper.TABLE_SUBSCRIBE_NAME).append(" ( ");
            createTableQuery.append(AreaModel.Columns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            createTableQuery.append(AreaModel.Columns.code).append(" INTEGER,");
            createTableQuery.append(AreaModel.Columns.province).append(" TEXT,");
            createTableQuery.append(AreaModel.Columns.city).append(" TEXT,");
            createTableQuery.append(AreaModel.Columns.region).append(" TEXT,");
            createTableQuery.append(AreaModel.Columns.subscribeLevel).append(" INTEGER);");
            db.execSQL(createTableQuery.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only a version-1 database is changed: it gains the six alert columns that updateDatabase
        // creates directly on fresh installs. Any other oldVersion skips every statement. The
        // names here are literals and must stay equal to the matching DisasterAlertModel.Columns
        // names.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN warningType TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN instruction TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN province TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN city TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN county TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE disaster ADD COLUMN location TEXT");
        }
    }
}
