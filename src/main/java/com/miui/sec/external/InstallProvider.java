/*
 * A content provider that holds no data: query, insert, update and delete always return null or
 * zero, and getType reports no type. Only call can do more, and only on international builds
 * running API level 25 or later, where it hands the request to the framework's default handling.
 * On every other build callers get a null bundle.
 */
package com.miui.sec.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;

import miui.os.Build;

public class InstallProvider extends ContentProvider {
    @Override // android.content.ContentProvider
    public Bundle call(String authority, String method, Bundle arg) {
        if (Build.IS_INTERNATIONAL_BUILD && VERSION.SDK_INT >= VERSION_CODES.N_MR1) {
            return super.call(authority, method, arg);
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Returning true marks the provider as loaded, even though it sets up no state.
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
