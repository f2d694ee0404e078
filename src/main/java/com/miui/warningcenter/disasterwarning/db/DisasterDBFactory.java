/*
 * Lazily opens one writable database from DisasterDBHelper and caches it in a volatile static
 * field. Double-checked locking makes concurrent first calls open it only once, and the context
 * passed on later calls is ignored.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DisasterDBFactory {
    private static volatile SQLiteDatabase mDataBase;

    public static SQLiteDatabase getInstance(Context context) {
        if (mDataBase == null) {
            synchronized (DisasterDBFactory.class) {
                if (mDataBase == null) {
                    mDataBase = new DisasterDBHelper(context).getWritableDatabase();
                }
            }
        }
        return mDataBase;
    }
}
