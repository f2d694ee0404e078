/*
 * Content provider over the disaster table of the shared database, reachable only through the
 * disaster path of its authority. Every operation matches the URI, rejects anything else with
 * IllegalArgumentException and delegates to the SQLiteDatabase returned by DisasterDBFactory.
 * Observers of the URI are notified only when an insert succeeds or an update or delete changes
 * rows.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DisasterContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterContentProvider";
    private static final int CODE_DISASTER = 0;
    private static final UriMatcher sUriMatcher;
    private Context mContext;

    static {
        // -1 is the no-match code, so unregistered paths fail the comparison against 0 and reach
        // the exception.
        UriMatcher uriMatcher = new UriMatcher(-1);
        sUriMatcher = uriMatcher;
        uriMatcher.addURI(AUTHORITY, "disaster", CODE_DISASTER);
    }

    @Override
    public boolean onCreate() {
        this.mContext = getContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (sUriMatcher.match(uri) == 0) {
            // The query goes straight to SQLite with null group-by, having and limit. The caller
            // owns the returned cursor and must close it.
            return DisasterDBFactory.getInstance(this.mContext).query("disaster", projection, selection, selectionArgs, null, null, sortOrder, null);
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        if (sUriMatcher.match(uri) == 0) {
            long insert = DisasterDBFactory.getInstance(this.mContext).insert("disaster", null, contentValues);
            // A failed insert yields -1. A successful one, say row id 12, returns the URI with 12
            // appended after observers are notified.
            if (insert > -1) {
                this.mContext.getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, insert);
            }
            return null;
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (sUriMatcher.match(uri) == 0) {
            int delete = DisasterDBFactory.getInstance(this.mContext).delete("disaster", selection, selectionArgs);
            // Notifying only when at least one row was removed avoids waking observers for a
            // delete that matched nothing, such as a selection with no hits that returns 0.
            if (delete > 0) {
                this.mContext.getContentResolver().notifyChange(uri, null);
            }
            return delete;
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (sUriMatcher.match(uri) == 0) {
            int update = DisasterDBFactory.getInstance(this.mContext).update("disaster", contentValues, selection, selectionArgs);
            if (update > 0) {
                this.mContext.getContentResolver().notifyChange(uri, null);
            }
            return update;
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }
}
