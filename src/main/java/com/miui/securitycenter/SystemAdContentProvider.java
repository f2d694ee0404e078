/*
 * Lets other apps read one flag, whether splash ads are enabled, through a query. onCreate
 * registers the splashEnable path under code 672, and query matches each incoming URI against it.
 * A match returns an empty cursor whose extras carry the flag under splash_ad_enable. Unmatched
 * URIs and exceptions during the query yield null, and every other operation does nothing.
 */
package com.miui.securitycenter;

import melveNo.AiGuardSettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class SystemAdContentProvider extends ContentProvider {
    private UriMatcher uriMatcher;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.i("SystemAdContentProvider", "onCreate");
        // The root URI gets code -1, so it is treated like any unregistered URI and query returns
        // null for it.
        UriMatcher uriMatcher = new UriMatcher(-1);
        this.uriMatcher = uriMatcher;
        uriMatcher.addURI("com.miui.securitycenter.splashAd", "splashEnable", 672);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            int flag = this.uriMatcher.match(uri);
            Log.e("SystemAdContentProvider", "query flag: " + flag);
            if (flag == 672) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("splash_ad_enable", AiGuardSettings.isSplashAdEnabled());
                return new SplashAdCursor(bundle);
            }
            return null;
        } catch (Exception e) {
            Log.e("SystemAdContentProvider", "query exception :", e);
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The cursor has no columns and no rows, so callers must read the flag from getExtras rather
     * than from rows.
     */
    private static final class SplashAdCursor extends MatrixCursor {
        private Bundle bundle;

        SplashAdCursor(Bundle bundle) {
            super(new String[0], 0);
            this.bundle = bundle;
        }

        @Override // android.database.AbstractCursor, android.database.Cursor
        public Bundle getExtras() {
            return this.bundle;
        }

        @Override // android.database.AbstractCursor, android.database.CrossProcessCursor
        public Bundle respond(Bundle extras) {
            // The caller's bundle replaces the stored one and is echoed back, so later getExtras
            // calls return it instead of the flag.
            this.bundle = extras;
            return extras;
        }
    }
}
