/*
 * A content provider that exposes the widget black list, a set of strings kept in private shared
 * preferences, through one URI path. The set is read once into memory on first use. Insert adds
 * the value stored under the "widget_black_list" key of the ContentValues. Delete removes each
 * selection argument. Both write a new copy of the set back with apply. Query returns the set as a
 * one-column cursor, and update does nothing.
 */
package com.miui.apppredict.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.ArraySet;

import com.miui.securitycenter.Application;

import java.util.Set;

public class WidgetBlackListContentProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.miui.securitycenter.widget.black.list.provider/list");
    private final String blackListKey = "widget_black_list";
    private Set blackList;
    private UriMatcher uriMatcher;
    private SharedPreferences prefs;

    /**
     * Runs at most once while prefs is non-null. If getting the preferences throws, prefs stays
     * null and the next call retries. Each operation still checks blackList and prefs for null
     * afterwards.
     */
    private void loadBlackList() {
        if (prefs != null) {
            return;
        }
        try {
            prefs = Application.getInstance().getSharedPreferences("sp_apppredict", Context.MODE_PRIVATE);
            // work on a copy; the set returned by getStringSet must not be modified
            blackList = new ArraySet<>(prefs.getStringSet(blackListKey, new ArraySet()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selections) {
        loadBlackList();
        // Code 101 is the only match registered in onCreate, so any other path is ignored.
        if (uriMatcher.match(uri) != 101) {
            return 0;
        }
        // An empty or missing selection array leaves the set untouched.
        if (selections == null || selections.length <= 0 || blackList == null || prefs == null) {
            return 0;
        }
        for (String selection : selections) {
            blackList.remove(selection);
        }
        // A new ArraySet is written each time so the stored value never shares the in-memory set
        // that later calls mutate.
        prefs.edit().putStringSet(blackListKey, new ArraySet<String>(blackList)).apply();
        // Returns 0 whether or not anything was removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        loadBlackList();
        if (uriMatcher.match(uri) != 101) {
            return null;
        }
        if (values == null) {
            return null;
        }
        // The value is read under the same key the query cursor uses as its column name.
        String v = values.getAsString(blackListKey);
        if (blackList == null || prefs == null) {
            return null;
        }
        blackList.add(v);
        prefs.edit().putStringSet(blackListKey, new ArraySet<String>(blackList)).apply();
        return null;
    }

    @Override
    public boolean onCreate() {
        // -1 is what match returns for URIs that were not added below.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.miui.securitycenter.widget.black.list.provider", "list", 101);
        loadBlackList();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        loadBlackList();
        if (uriMatcher.match(uri) != 101) {
            return null;
        }
        if (blackList == null || blackList.isEmpty()) {
            return null;
        }
        // One column named after the preference key and one row per entry; iteration follows the
        // ArraySet's order, not insertion order.
        MatrixCursor cursor = new MatrixCursor(new String[]{blackListKey});
        for (Object v : blackList) {
            String word = (String) v;
            cursor.addRow(new String[]{word});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
