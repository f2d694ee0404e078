/*
 * Exposes the subscribe table to other components through a single content URI. Insert, query,
 * update and delete each match the URI and forward the call to the shared DisasterDBFactory
 * instance for the subscribe table. Any other URI gets an IllegalArgumentException. The write
 * paths notify observers of the URI only when they changed something.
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

public class DisasterSubscribeProvider extends ContentProvider {

    private static final String AUTHORITY = "com.miui.warningcenter.DisasterSubscribeProvider";

    /**
     * Set in onCreate, which the platform calls before any query or write, so every method can use
     * it to reach the database and the resolver.
     */
    private Context mContext;
    private static final int CODE_SUBSCRIBE = 0;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "subscribe", CODE_SUBSCRIBE);
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (sUriMatcher.match(uri) == CODE_SUBSCRIBE) {
            int count = DisasterDBFactory.getInstance(mContext).delete("subscribe", selection, selectionArgs);
            if (count > 0) {
                mContext.getContentResolver().notifyChange(uri, null);
            }
            return count;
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
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (sUriMatcher.match(uri) == CODE_SUBSCRIBE) {
            long rowId = DisasterDBFactory.getInstance(mContext).insert("subscribe", null, values);
            // Any id of 0 or more counts as success: id 5, for example, notifies observers and
            // returns the URI with /5 appended. Otherwise null is returned with no notification.
            if (rowId > -1) {
                mContext.getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowId);
            }
        } else {
            throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (sUriMatcher.match(uri) == CODE_SUBSCRIBE) {
            return DisasterDBFactory.getInstance(mContext).query("subscribe", projection, selection, selectionArgs, null, null, sortOrder, null);
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (sUriMatcher.match(uri) == CODE_SUBSCRIBE) {
            int count = DisasterDBFactory.getInstance(mContext).update("subscribe", values, selection, selectionArgs);
            if (count > 0) {
                mContext.getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
        throw new IllegalArgumentException("UnSupport Uri : " + uri);
    }
}
