/*
 * Counts rows from one of two content queries: blocked-type call log entries, or the blocked
 * conversation list. Any failure gives 0.
 */
package antispam;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import miui.provider.ExtraTelephony;

/**
 * How many calls or messages the spam block stopped: blocked calls are the call log's entries of
 * the blocked type, blocked messages the blocked conversations (the lists the spam log shows).
 */
public class BlockedCountProvider {
    private static final String TAG = "BlockedCountProvider";

    public static int getBlockedCount(Context context, boolean calls) {
        // The call query projects only _ID because just the row count is needed.
        // Try-with-resources closes the cursor and skips it when the query returns null.
        try (Cursor cursor = calls
                ? context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                        CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(CallLog.Calls.BLOCKED_TYPE)}, null)
                : context.getContentResolver().query(ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                        null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            // Errors such as a denied permission are logged and reported as 0, which cannot be
            // told apart from nothing blocked.
            Log.e(TAG, "getBlockedCount", e);
            return 0;
        }
    }
}
