/*
 * Singleton whose floating-window hooks do nothing and always report disabled. reportAward only
 * logs the package name, and launchPackage starts an app through its launcher intent.
 */
package active;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * Promoted (active) entries of the boxes. Showing them in a floating window is a promotion
 * channel, kept off here: nothing registers with it and award reports go nowhere. Launching a
 * game from an award opens the game itself.
 */
public class ActiveManager {
    private static final ActiveManager INSTANCE = new ActiveManager();

    public static ActiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isFloatingEnabled() {
        return false;
    }

    public void register(Context context) {
    }

    public void unregister(Context context) {
    }

    public void pause() {
    }

    public void reportAward(String packageName, String cdKey, String url) {
        // cdKey and url are not written to the log.
        Log.i("ActiveManager", "award of " + packageName + " not shown: no promotion window");
    }

    public void launchPackage(String packageName) {
        Context context = Application.getInstance();
        // Null when the package is not installed or has no launcher activity, and then nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // This flag is required to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
