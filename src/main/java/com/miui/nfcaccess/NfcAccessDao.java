/*
 * Stores package-name and signature pairs in three SQLite tables: blacklist, whitelist and
 * nfc_access_app_list. Every table access goes through a helper that is built once, from the
 * Application, the first time any read or write runs. Replace calls clear a table and refill it
 * inside one transaction, while single-app calls insert or delete one row. Reads turn each row
 * back into an AppInfo. Each public operation closes the database it opened before returning
 * normally, and SQLiteOpenHelper reopens it on the next call.
 */
package com.miui.nfcaccess;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miui.securitycenter.Application;

import org.jetbrains.annotations.NotNull;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public final class NfcAccessDao {

    /**
     * Resolved only when createHelper first asks for the application, which happens the first time
     * the helper is needed.
     */
    @NotNull
    private final Lazy applicationLazy = LazyKt.lazy(new ApplicationFactory());

    /**
     * DaoProvider receives this instance so that createHelper can read applicationLazy; no
     * database work happens until the first read or write.
     */
    @NotNull
    private final Lazy dbHelperLazy = LazyKt.lazy(new DaoProvider(this));

    /**
     * Static bridge called by ApplicationFactory, the initializer of applicationLazy.
     */
    public static Application getAppContext() {
        return obtainApplication();
    }

    /**
     * Static bridge called by DaoProvider, the initializer of dbHelperLazy.
     */
    public static NfcAccessDbHelper buildHelper(NfcAccessDao dao) {
        return createHelper(dao);
    }

    private static final Application obtainApplication() {
        return Application.getInstance();
    }

    private static final NfcAccessDbHelper createHelper(NfcAccessDao dao) {
        Application application = dao.getApplication();
        return new NfcAccessDbHelper(application);
    }

    private final AppInfo readAppInfo(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the table has no such column,
        // so the names here must match the schema in NfcAccessDbHelper.onCreate.
        String string = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
        String string2 = cursor.getString(cursor.getColumnIndexOrThrow("sign"));
        return new AppInfo(string, string2);
    }

    private final ContentValues toContentValues(AppInfo appInfo) {
        ContentValues contentValues = new ContentValues();
        // The signature is stored in the "sign" column; the key names must match the columns
        // created in NfcAccessDbHelper.onCreate.
        contentValues.put("packageName", appInfo.getPackageName());
        contentValues.put("sign", appInfo.getSha256());
        return contentValues;
    }

    public final long replaceBlacklist(@NotNull List<AppInfo> appInfoList) {
        Intrinsics.checkNotNullParameter(appInfoList, "appInfoList");
        return replaceTable("blacklist", appInfoList);
    }

    public final long replaceNfcAccessApps(@NotNull List<AppInfo> appInfoList) {
        Intrinsics.checkNotNullParameter(appInfoList, "appInfoList");
        return replaceTable("nfc_access_app_list", appInfoList);
    }

    public final long replaceWhitelist(@NotNull List<AppInfo> appInfoList) {
        Intrinsics.checkNotNullParameter(appInfoList, "appInfoList");
        return replaceTable("whitelist", appInfoList);
    }

    // Clears the table and inserts all entries in one transaction; returns the number of rows written.
    private final long replaceTable(String str, List<AppInfo> list) {
        NfcAccessDbHelper dbHelper = getDbHelper();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Intrinsics.checkNotNull(writableDatabase);
        long j = 0;
        try {
            writableDatabase.beginTransaction();
            // Deleting every row inside the transaction means an exception during the inserts
            // rolls back the delete too, so the previous contents stay in place.
            writableDatabase.delete(str, null, null);
            for (AppInfo appInfo : list) {
                // 5 = SQLiteDatabase.CONFLICT_REPLACE
                if (writableDatabase.insertWithOnConflict(str, null, toContentValues(appInfo), 5) > 0) {
                    // Only positive row IDs are counted, since insertWithOnConflict returns -1 on
                    // failure. Because of replace-on-conflict, duplicate package names in the list
                    // each count: two entries for package "a" give 2, yet one row remains.
                    j++;
                }
            }
            // If this is not reached, endTransaction rolls back both the delete and every insert.
            writableDatabase.setTransactionSuccessful();
        } finally {
            // Runs even when an exception is thrown, and that exception then propagates to the
            // caller.
            writableDatabase.endTransaction();
        }
        writableDatabase.close();
        return j;
    }

    public final int deleteNfcAccessApp(@NotNull String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        NfcAccessDbHelper dbHelper = getDbHelper();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Intrinsics.checkNotNull(writableDatabase);
        // Returns the number of rows removed, which is 0 when the package is not in the table.
        int delete = writableDatabase.delete("nfc_access_app_list", "packageName = ?", new String[]{packageName});
        writableDatabase.close();
        return delete;
    }

    public final long insertNfcAccessApp(@NotNull AppInfo appInfo) {
        Intrinsics.checkNotNullParameter(appInfo, "appInfo");
        NfcAccessDbHelper dbHelper = getDbHelper();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        Intrinsics.checkNotNull(writableDatabase);
        // packageName is the primary key, so an existing row for the same package is replaced. The
        // result is the new row ID, or -1 on failure.
        long insertWithOnConflict = writableDatabase.insertWithOnConflict("nfc_access_app_list", null, toContentValues(appInfo), 5);
        writableDatabase.close();
        return insertWithOnConflict;
    }

    private final NfcAccessDbHelper getDbHelper() {
        // The first call builds the helper through DaoProvider, which in turn resolves the
        // application.
        return (NfcAccessDbHelper) this.dbHelperLazy.getValue();
    }

    private final Application getApplication() {
        return (Application) this.applicationLazy.getValue();
    }

    public final ArrayList<AppInfo> getBlacklist() {
        return queryAppInfos("blacklist");
    }

    public final ArrayList<AppInfo> getNfcAccessApps() {
        return queryAppInfos("nfc_access_app_list");
    }

    public final ArrayList<AppInfo> getWhitelist() {
        return queryAppInfos("whitelist");
    }

    private final ArrayList<AppInfo> queryAppInfos(String str) {
        NfcAccessDbHelper dbHelper = getDbHelper();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Intrinsics.checkNotNull(readableDatabase);
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        // A query with every argument null reads all columns of all rows in no set order; an empty
        // table yields an empty list.
        Closeable query = readableDatabase.query(str, null, null, null, null, null, null);
        try {
            Cursor cursor = (Cursor) query;
            while (cursor.moveToNext()) {
                Intrinsics.checkNotNull(cursor);
                arrayList.add(readAppInfo(cursor));
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // On an exception, the cursor is closed with that exception attached and the
                // exception is rethrown.
                CloseableKt.closeFinally(query, th);
            }
        }
        // Closes the cursor on the normal path, before the database itself is closed.
        CloseableKt.closeFinally(query, null);
        readableDatabase.close();
        return arrayList;
    }
}
