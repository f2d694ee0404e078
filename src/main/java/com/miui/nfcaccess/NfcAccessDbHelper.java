package com.miui.nfcaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens "NfcAccess.db" at schema version 1 with the default cursor factory.
 */
public final class NfcAccessDbHelper extends SQLiteOpenHelper {

    @NotNull
    public static final NfcAccessDbHelperCompanion Companion = new NfcAccessDbHelperCompanion(null);

    public static final class NfcAccessDbHelperCompanion {
        private NfcAccessDbHelperCompanion() {
        }

        public NfcAccessDbHelperCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The database is not opened here. It opens on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public NfcAccessDbHelper(@Nullable Context context) {
        super(context, "NfcAccess.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(@NotNull SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // All three tables have the same shape: one row per package name, with a required sign. A
        // plain insert of an existing package name breaks the primary key. Only a
        // replace-on-conflict insert overwrites it.
        db.execSQL("CREATE TABLE blacklist (packageName TEXT PRIMARY KEY, sign TEXT NOT NULL);");
        db.execSQL("CREATE TABLE whitelist (packageName TEXT PRIMARY KEY, sign TEXT NOT NULL);");
        db.execSQL("CREATE TABLE nfc_access_app_list (packageName TEXT PRIMARY KEY, sign TEXT NOT NULL);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(@NotNull SQLiteDatabase db, int i, int i2) {
        Intrinsics.checkNotNullParameter(db, "db");
    }
}
