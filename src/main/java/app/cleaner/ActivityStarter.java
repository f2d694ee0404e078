/*
 * Wraps Context.startActivity so that a missing target or a refused start becomes a logged false
 * instead of an exception. The two-argument form does the work; the three-argument form only adds
 * a flag first, and start only forwards to it.
 */
package app.cleaner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts an activity from any context; false when nothing could be started.
 */
public abstract class ActivityStarter {
    private static final String TAG = "ActivityStarter";

    public static boolean startActivity(Context context, Intent intent) {
        // A non-activity context has no task to put the new activity in, so the platform requires
        // FLAG_ACTIVITY_NEW_TASK; the flag is set on the caller's own Intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only these two exceptions are caught; any other failure still reaches the caller.
            Log.w(TAG, "cannot start " + intent, e);
            return false;
        }
    }

    /** With newTask the activity opens in a task of its own even when started from an activity. */
    public static boolean startActivity(Context context, Intent intent, boolean newTask) {
        // From an activity, this flag is the only way to get a new task, because the two-argument
        // form adds it only for non-activity contexts.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivity(context, intent);
    }

    public static boolean isAtLeastV28() {
        // P is API level 28.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    public static boolean start(Context context, Intent intent) {
        return startActivity(context, intent);
    }
}
