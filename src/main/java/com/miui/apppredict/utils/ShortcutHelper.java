/*
 * Collects package names of shortcuts from the launcher's favorites provider, taking those on the
 * screen that holds a given widget plus those on screen 0. A first query finds the widget's screen
 * by appWidgetId, a second lists iconPackage and profileId on that screen, and a third lists
 * iconPackage on screen 0. Results are appended to one list in that order, and duplicates are not
 * removed. Any exception is logged, and the packages gathered up to that point are returned.
 */
package com.miui.apppredict.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.common.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutHelper {
    /**
     * Built once from the home package name when the class loads.
     */
    private static final String favoritesUri = "content://" + ConfigUtils.getHomePackageName() + ".launcher.settings/favorites";

    public static List queryShortcutsByWidgetId(Context context, int i) {
        Log.d("AppPredictWidget", "ShortcutHelper::queryShortcutFromHomeDB::appWidgetId = " + i);
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(favoritesUri);
            String[] strArr = {"screen"};
            String[] selectionArgs = {String.valueOf(i)};
            String selection = " appWidgetId = ? ";
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, strArr, selection, selectionArgs, null);
            // Only the first matching row's screen is used.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                String screenId = cursor.getString(cursor.getColumnIndex("screen"));
                Log.d("AppPredictWidget", "ShortcutHelper::queryShortcutFromHomeDB::screenId = " + screenId);
                // An empty screen id ends the lookup with an empty list; the finally block still
                // closes the cursor.
                if (screenId.isEmpty()) {
                    return arrayList;
                }
                selectionArgs = new String[]{screenId};
                strArr = new String[]{"iconPackage", "profileId"};
                selection = "screen = ?";
            }
            // Closed before the variable is reassigned, because the finally block only closes the
            // last cursor.
            if (cursor != null) {
                cursor.close();
            }
            // Shortcuts on the widget's screen; packages of other profiles are mapped to their XSpace form
            cursor = contentResolver.query(uri, strArr, selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                String iconPackage = cursor.getString(cursor.getColumnIndex("iconPackage"));
                String profileId = cursor.getString(cursor.getColumnIndex("profileId"));
                if (iconPackage != null) {
                    if (!"0".equals(profileId)) {
                        iconPackage = XSpaceUtils.toXspacePackage(iconPackage);
                    }
                    arrayList.add(iconPackage);
                }
            }
            cursor.close();
            // Shortcuts on screen 0
            cursor = contentResolver.query(uri, new String[]{"iconPackage"}, "screen = ?", new String[]{String.valueOf(0)}, null);
            while (cursor.moveToNext()) {
                String string3 = cursor.getString(cursor.getColumnIndex("iconPackage"));
                if (string3 != null) {
                    arrayList.add(string3);
                }
            }
        } catch (Exception e) {
            Log.e("AppPredictWidget", "ShortcutHelper::queryShortcutFromHomeDB::exception = ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }
}
