/*
 * Watches the call log and, when its newest row is a missed call that has not been seen before,
 * asks AutoTaskConditionMonitor to re-check the task conditions through postTaskSync. The id of
 * the newest row is remembered between calls, so further change notices for the same row do
 * nothing.
 */
package observer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;

import autotask.AutoTaskConditionMonitor;

/** Call log: a newly logged missed call starts the missed-call window of the in-call conditions. */
public class MissedCallObserver extends ObserverItem {
    /**
     * Id of the newest row seen at the last change; -1 before the first one, so a missed call
     * already at the top then still counts once.
     */
    private long lastCallId = -1;

    public MissedCallObserver(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Uri getUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    public void onChange(boolean selfChange) {
        // DEFAULT_SORT_ORDER puts the newest call first, so only the first row is read.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            if (id != lastCallId && cursor.getInt(1) == CallLog.Calls.MISSED_TYPE) {
                AutoTaskConditionMonitor.getInstance().postTaskSync();
            }
            // Updated whatever the call type, so an older missed call under a newer answered one
            // never triggers.
            lastCallId = id;
        } catch (Exception e) {
            // Any failure, such as a refused query, is logged and the notice is dropped.
            Log.e("NewAutoTaskService", "read call log error", e);
        }
    }
}
