/*
 * Holds a process-wide flag for whether the notes floating-mode preference is on and keeps it
 * current. initShorthandStatus reads the preference once, then registers an observer and a
 * data-cleared receiver whose scheduled tasks re-query and store the flag. isShorthandAvailable
 * adds navigation-bar and version checks; unRegisterShorthandObserver detaches both listeners.
 */
package app.util4;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.common.IoUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;

public abstract class ShorthandUtils {
    /**
     * Volatile because scheduled refreshes may write it from another thread; it stays false until
     * initShorthandStatus or a refresh sets it.
     */
    private static volatile boolean shorthandEnabled = false;
    private static ContentObserver observer;
    private static final BroadcastReceiver receiver;

    static {
        // One observer and one receiver are shared per class load, so unregistering uses the same
        // instances; the observer's handler delivers onChange on the main looper.
        Looper mainLooper = Looper.getMainLooper();
        observer = new ShorthandObserver(new Handler(mainLooper));
        receiver = new ShorthandReceiver();
    }

    static boolean isShorthandEnabled() {
        return shorthandEnabled;
    }

    static void setShorthandEnabled(boolean enabled) {
        shorthandEnabled = enabled;
    }

    static boolean queryShorthandStatus(Context context) {
        return readShorthandStatus(context);
    }

    private static boolean readShorthandStatus(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Selects the row keyed pref_enable_float_mode; column 1 is value. Only the exact
            // string "true" yields true; no row, a null cursor, another value or an exception
            // yield false, and the cursor is always closed.
            cursor = contentResolver.query(Uri.parse("content://notes/pref"), new String[]{"key", "value"}, " key = ? ", new String[]{"pref_enable_float_mode"}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                String value = cursor.getString(1);
                Log.i("ShorthandUtils", "getShorthandStatus: key=" + cursor.getString(0) + "\tvalues=" + cursor.getString(1));
                boolean equals = "true".equals(value);
                return equals;
            }
        } catch (Exception e) {
            Log.e("ShorthandUtils", "getShorthandStatus: ", e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return false;
    }

    public static void initShorthandStatus(Context context) {
        if (context == null) {
            return;
        }
        // Read before registering listeners; if registration fails it is logged and the flag keeps
        // this value with no later refreshes.
        shorthandEnabled = readShorthandStatus(context);
        try {
            context.getContentResolver().registerContentObserver(Uri.parse("content://notes/pref"), false, observer);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
            // Package broadcasts carry a package: data uri, so without this scheme the filter
            // would match nothing.
            intentFilter.addDataScheme("package");
            ReceiverUtils.registerReceiver(context, receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Log.e("ShorthandUtils", "initShortHandStatus: " + e);
        }
    }

    public static boolean isNotesVersionSupported() {
        int versionCode = ActivityLauncher.getPackageVersionCode(Application.getAppContext(), "com.miui.notes");
        return versionCode >= 358;
    }

    public static boolean isShorthandAvailable(Context context) {
        // The flag is tested first, so when it is false neither the screen check nor the version
        // lookup runs; version 358 passes, 357 fails.
        boolean available = shorthandEnabled && ScreenUtils.shouldHideNavBar(context) && isNotesVersionSupported();
        return available;
    }

    public static void showShorthandPanel(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.SHOW_QUICK_NOTE_UI");
            intent.setPackage("com.miui.notes");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("ShorthandUtils", "showShorthandPanel: ", e);
        }
    }

    public static void unRegisterShorthandObserver(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().unregisterContentObserver(observer);
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e("ShorthandUtils", "unRegisterShortHandObserver: " + e);
        }
    }
}
