/*
 * Reads a single long value from a content provider URI through one shared instance that keeps the
 * application context.
 */
package battery.health;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentLongReader {
    private static ContentLongReader instance;
    private Context context;

    private ContentLongReader(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's, so the shared instance does not
     * keep an activity alive.
     */
    public static ContentLongReader getInstance(Context context) {
        if (instance == null) {
            instance = new ContentLongReader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the column's value from the first row, or 0 when the query gives no cursor, no rows,
     * or throws; the cursor is closed on every path.
     */
    public long queryLong(String uri, String column) {
        long result;
        long value = 0;
        Cursor cursor = null;

        try {
            cursor = this.context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            result = value;
            if (cursor != null) {
                result = value;
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(cursor.getColumnIndex(column));
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return value;
        }
        value = result;
        if (cursor != null) {
            cursor.close();
            value = result;
        }
        return value;
    }
}
