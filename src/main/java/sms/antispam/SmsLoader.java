/*
 * Loads a cursor in the background like CursorLoader, but logs any exception from the query and
 * delivers a null cursor, so consumers must handle null.
 */
package sms.antispam;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.CursorLoader;

public class SmsLoader extends CursorLoader {
    public SmsLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            // Catches every exception type, not only database errors.
            return super.loadInBackground();
        } catch (Exception e) {
            Log.e("SmsLoader", "Database error: loadInBackground: ", e);
            return null;
        }
    }
}
