/*
 * Both methods are stateless. The saved mode is read only from flag 0 rows, so a game listed under
 * another flag reads as unsaved.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * The game picture modes (0 to 4, see DeviceFeatures.PICTURE_MODES): their labels, and the mode
 * saved for a game under settings_hdr.
 */
public class HdrModeUtils {
    private static final String TAG = "HdrModeUtils";

    public static String getModeName(Context context, int mode) {
        Object name = DeviceFeatures.PICTURE_MODES.get(mode);
        // A mode with no entry gives an empty label rather than null; the context is not used.
        return name == null ? "" : name.toString();
    }

    /** -1 when the game has no saved mode. */
    public static int getSavedMode(Context context, String pkg, int uid) {
        // The cursor is closed by try-with-resources. A row that exists but never had a mode saved
        // also returns -1, the column's default.
        try (Cursor cursor = GameSettingsHelper.querySettings(context.getApplicationContext(), pkg, 0, uid)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("settings_hdr"));
            }
        } catch (Exception e) {
            Log.e(TAG, "getSavedMode", e);
        }
        return -1;
    }
}
