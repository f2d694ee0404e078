/*
 * Eager singleton holding at most one ContentObserver. attach registers it once on the main
 * looper, and later calls return early. The callback only reads the current "gb_boosting" value
 * and logs it.
 */
package observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * Follows the game boost flag ("gb_boosting") once a game has entered game mode, and logs its
 * changes.
 */
public class GameStateObserver {
    private static final String TAG = "GameStateObserver";
    private static final GameStateObserver sInstance = new GameStateObserver();
    private ContentObserver mObserver;

    private GameStateObserver() {
    }

    public static GameStateObserver getInstance() {
        return sInstance;
    }

    public synchronized void attach(Context context) {
        // attach is synchronized and checks for an existing observer, so repeated or concurrent
        // calls register only once and each change is logged once.
        if (mObserver != null) {
            return;
        }
        // The application context is captured so the registration does not hold the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Read at callback time, so the log shows the value current then, or 0 if the
                // setting is missing.
                int boosting = Settings.Secure.getInt(appContext.getContentResolver(), "gb_boosting", 0);
                Log.i(TAG, "game boosting: " + boosting);
            }
        };
        // notifyForDescendants is false, so only this exact setting URI triggers the callback.
        appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("gb_boosting"), false, mObserver);
    }
}
