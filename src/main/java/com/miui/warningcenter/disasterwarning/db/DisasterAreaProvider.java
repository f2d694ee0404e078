/*
 * Content provider that exposes the area table of the shared disaster database through a single
 * URI path, area. Each query, insert, delete and update first matches the URI and throws
 * IllegalArgumentException for anything else. It then runs the matching SQLiteDatabase call on the
 * database from DisasterDBFactory. Writes that change rows notify observers of the same URI.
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

public class DisasterAreaProvider extends ContentProvider {
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterAreaProvider";
    private static final int CODE_AREA = 0;
    private static final UriMatcher sUriMatcher;
    private Context mContext;

    static {
        // The matcher's default code is -1, the no-match value, so only the registered area path
        // yields CODE_AREA, 0.
        UriMatcher uriMatcher = new UriMatcher(-1);
        sUriMatcher = uriMatcher;
        uriMatcher.addURI(AUTHORITY, "area", CODE_AREA);
    }

    @Override
    public boolean onCreate() {
        // Every operation uses this cached context to get the database and the resolver. The
        // database itself is opened lazily on first access.
        this.mContext = getContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (sUriMatcher.match(uri) == 0) {
            // Group-by, having and limit are passed as null, so only the caller's projection,
            // selection, arguments and sort order shape the result.
            return DisasterDBFactory.getInstance(this.mContext).query("area", projection, selection, selectionArgs, null, null, sortOrder, null);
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
            long insert = DisasterDBFactory.getInstance(this.mContext).insert("area", null, contentValues);
            // SQLiteDatabase.insert returns -1 on failure, and then nothing is notified and null
            // is returned. On success the row id is appended to the URI, so row id 5 gives a URI
            // ending in area/5.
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
            int delete = DisasterDBFactory.getInstance(this.mContext).delete("area", selection, selectionArgs);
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
            int update = DisasterDBFactory.getInstance(this.mContext).update("area", contentValues, selection, selectionArgs);
            if (update > 0) {
                this.mContext.getContentResolver().notifyChange(uri, null);
            }
            return update;
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }
}
