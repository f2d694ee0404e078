/*
 * Lazily opens a single writable database that is shared process-wide, using double-checked
 * locking. The volatile field lets other threads see the finished reference, and only the first
 * caller's context is used.
 */
package com.miui.earthquakewarning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class EarthquakeDBFactory {
    private volatile static SQLiteDatabase mDatabase = null;

    public static SQLiteDatabase getInstance(Context context) {
        if (mDatabase == null) {
            synchronized (EarthquakeDBFactory.class) {
                if (mDatabase == null) {
                    mDatabase = new EarthquakeDBHelper(context).getWritableDatabase();
                }
            }
        }
        return mDatabase;
    }

}
