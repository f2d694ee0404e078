/*
 * A lazily created singleton that looks a number up in the contacts through the phone-lookup URI.
 * It returns the first match as a raw Pair of display name and label.
 */
package sms.antispam;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

/**
 * Looks up a number's contact name: a (name, label) pair, or null when the number is unknown.
 */
public class NumberInfoManager {
    private static NumberInfoManager instance;
    private final Context context;

    public interface Callback {
        void onResult(String number, Pair result);
    }

    private NumberInfoManager(Context context) {
        this.context = context;
    }

    public static synchronized NumberInfoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity; later
            // calls ignore the context they are given.
            instance = new NumberInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Answers at once from the contacts; the callback is for lookups that finish later. */
    public Pair queryNumberInfo(String number, Callback callback) {
        // The number is URL-encoded before it is appended, so characters such as '#' or '+' stay
        // part of the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LABEL}, null, null, null)) {
            // When several contacts match, only the first row counts; a null cursor or no match
            // falls through to null.
            if (c != null && c.moveToFirst()) {
                return new Pair(c.getString(0), c.getString(1));
            }
        } catch (RuntimeException e) {
            // no contacts provider or no permission: the number stays unknown
        }
        return null;
    }
}
