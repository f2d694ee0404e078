/*
 * Exposes three SQLite tables, earthquake, area and subscribe, as content URIs under a single
 * authority. Each CRUD method uses the static matcher to turn the URI into a table name. It then
 * passes the caller's projection, selection and arguments unchanged to the shared database from
 * EarthquakeDBFactory. Delete, insert and update notify observers of the same URI only when rows
 * actually changed. Every operation depends on mContext, so onCreate must run first, and any URI
 * the matcher does not know raises IllegalArgumentException.
 */
package com.miui.earthquakewarning.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EarthquakeContentProvider2 extends ContentProvider {
    private static final String AUTHORITY = "com.miui.earthquakewarning.EarthquakeContentProvider2";

    /**
     * These match codes only need to be distinct from each other and from UriMatcher.NO_MATCH
     * (-1); their exact values carry no meaning.
     */
    private static final int MATCH_CODE_TABLE_NAME = 369;
    private static final int MATCH_CODE_TABLE_AREA_NAME = 434;
    private static final int MATCH_CODE_TABLE_SUBSCRIBE_NAME = 257;

    private static final String UN_SUPPORT_URI_PREFIX = "UnSupport Uri : ";

    /**
     * Assigned in onCreate and used by every operation, both to reach the database and to send
     * change notifications.
     */
    private Context mContext;

    //If a match does not result in a match the code will be NO_MATCH
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //When matching to the corresponding code will be returned on a successful match
        sUriMatcher.addURI(AUTHORITY, "earthquake", MATCH_CODE_TABLE_NAME);
        sUriMatcher.addURI(AUTHORITY, "area", MATCH_CODE_TABLE_AREA_NAME);
        sUriMatcher.addURI(AUTHORITY, "subscribe", MATCH_CODE_TABLE_SUBSCRIBE_NAME);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Only the bare table paths are registered, so a URI with an id appended, such as
        // .../earthquake/5, yields NO_MATCH and falls into the default branch.
        int match = sUriMatcher.match(uri);
        int deleteCount;
        switch (match) {
            case MATCH_CODE_TABLE_NAME:
                deleteCount = EarthquakeDBFactory.getInstance(mContext).delete("earthquake", selection, selectionArgs);
                break;
            case MATCH_CODE_TABLE_AREA_NAME:
                deleteCount = EarthquakeDBFactory.getInstance(mContext).delete("area", selection, selectionArgs);
                break;
            case MATCH_CODE_TABLE_SUBSCRIBE_NAME:
                deleteCount = EarthquakeDBFactory.getInstance(mContext).delete("subscribe", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(UN_SUPPORT_URI_PREFIX + uri);
        }
        // A null selection deletes every row in the table, and the returned count then reflects
        // all of them; a count of zero sends no notification.
        if (deleteCount > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return deleteCount;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returning null means no MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        int match = sUriMatcher.match(uri);
        long row;
        switch (match) {
            case MATCH_CODE_TABLE_NAME:
                // With a null nullColumnHack, an empty or null ContentValues cannot form a row, so
                // the insert fails and returns -1.
                row = EarthquakeDBFactory.getInstance(mContext).insert("earthquake", null, values);
                break;
            case MATCH_CODE_TABLE_AREA_NAME:
                row = EarthquakeDBFactory.getInstance(mContext).insert("area", null, values);
                break;
            case MATCH_CODE_TABLE_SUBSCRIBE_NAME:
                row = EarthquakeDBFactory.getInstance(mContext).insert("subscribe", null, values);
                break;
            default:
                throw new IllegalArgumentException(UN_SUPPORT_URI_PREFIX + uri);
        }
        if (row > -1) {
            mContext.getContentResolver().notifyChange(uri, null);
            // For example, row id 12 inserted through .../area comes back as .../area/12.
            return ContentUris.withAppendedId(uri, row);
        }
        // A failed insert returns null and sends no notification.
        return null;
    }

    @Override
    public boolean onCreate() {
        // The provider's context is available here because the framework attaches it before
        // calling onCreate.
        mContext = getContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = sUriMatcher.match(uri);
        Cursor cursor;
        switch (match) {
            case MATCH_CODE_TABLE_NAME:
                // Grouping, having and limit are always null, so callers can only filter, project
                // and sort; the caller owns the returned cursor and must close it.
                cursor = EarthquakeDBFactory.getInstance(mContext).query("earthquake", projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            case MATCH_CODE_TABLE_AREA_NAME:
                cursor = EarthquakeDBFactory.getInstance(mContext).query("area", projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            case MATCH_CODE_TABLE_SUBSCRIBE_NAME:
                cursor = EarthquakeDBFactory.getInstance(mContext).query("subscribe", projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            default:
                throw new IllegalArgumentException(UN_SUPPORT_URI_PREFIX + uri);
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        int updateCount;
        switch (match) {
            case MATCH_CODE_TABLE_NAME:
                updateCount = EarthquakeDBFactory.getInstance(mContext).update("earthquake", values, selection, selectionArgs);
                break;
            case MATCH_CODE_TABLE_AREA_NAME:
                updateCount = EarthquakeDBFactory.getInstance(mContext).update("area", values, selection, selectionArgs);
                break;
            case MATCH_CODE_TABLE_SUBSCRIBE_NAME:
                updateCount = EarthquakeDBFactory.getInstance(mContext).update("subscribe", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(UN_SUPPORT_URI_PREFIX + uri);
        }


        // As with delete, observers are notified only when at least one row was updated.
        if (updateCount > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return updateCount;
    }

}
