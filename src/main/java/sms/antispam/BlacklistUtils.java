/*
 * Static helpers for the spam screens: deleting a number from a phone list, formatting times, and
 * telling whether the current user may edit the lists.
 */
package sms.antispam;

import android.content.Context;
import android.os.UserManager;
import android.text.format.DateUtils;

import miui.provider.ExtraTelephony;

/**
 * Black-list edits and formatting shared by the spam screens.
 */
public class BlacklistUtils {
    /** Deletes the number's rows of the given list type ("1" black, "2" white) for one SIM. */
    public static int removeNumber(Context context, String number, int syncDirty, int type, int simId) {
        // All four columns must match, so a row with the same number under another SIM or sync
        // state stays; the result is the number of rows deleted.
        return context.getContentResolver().delete(ExtraTelephony.Phonelist.CONTENT_URI,
                "number = ? AND type = ? AND sim_id = ? AND sync_dirty = ?",
                new String[]{number, String.valueOf(type), String.valueOf(simId), String.valueOf(syncDirty)});
    }

    public static String formatDate(Context context, long date, boolean showYear) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        // Date and time are always shown, and the year only when showYear is true.
        return DateUtils.formatDateTime(context, date, showYear ? flags | DateUtils.FORMAT_SHOW_YEAR : flags);
    }

    /** Only the device owner's user may edit the lists. */
    public static boolean isRestricted(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        // A missing UserManager counts as not restricted.
        return um != null && !um.isSystemUser();
    }
}
