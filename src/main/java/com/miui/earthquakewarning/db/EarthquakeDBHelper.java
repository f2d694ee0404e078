/*
 * Opens earthquake_warning2.db at version 1 and creates three tables when the database file is
 * new. No foreign keys link the tables; code and city only match between area and subscribe by
 * value.
 */
package com.miui.earthquakewarning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The earthquake-warning database: received warnings ("earthquake"), the supported cities
 * ("area") and the subscribed cities ("subscribe").
 */
public class EarthquakeDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "earthquake_warning2.db";
    private static final int DB_VERSION = 1;

    public EarthquakeDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS means that running these statements again leaves existing tables and rows
        // untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS earthquake (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventID INTEGER,"
                + " index_ew INTEGER, magnitude REAL, longitude REAL, latitude REAL, myLongitude REAL, myLatitude REAL,"
                + " distance REAL, intensity REAL, epicenter TEXT, startTime INTEGER, signature TEXT, updateTime INTEGER,"
                + " type INTEGER, warntime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS area (_id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT, code TEXT,"
                + " city TEXT, support INTEGER, counties TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS subscribe (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, city TEXT,"
                + " support INTEGER, counties TEXT, updateTime INTEGER, subscribeTime INTEGER)");
    }

    /**
     * At version 1 there is no older schema, so the platform has nothing to upgrade from yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
