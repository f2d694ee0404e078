/*
 * Static launchers for system tools. The recorder and cast settings start as activities through
 * start, which turns a missing activity into false, while screenshot and hang-up listening go out
 * as broadcasts with no result.
 */
package helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the system tools the video box offers: screen recorder, screenshot, casting and hang-up
 * listening.
 */
public class ToolLauncher {
    private static final String TAG = "ToolLauncher";

    public static void startScreenRecord(Context context) {
        // Null when the recorder is absent or has no launcher entry; the call then logs and does
        // nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.miui.screenrecorder");
        if (intent == null) {
            Log.w(TAG, "screen recorder not installed");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void takeScreenshot(Context context) {
        // The broadcast names no package, so any receiver registered for the action may take it.
        context.sendBroadcast(new Intent("android.intent.action.CAPTURE_SCREENSHOT"));
    }

    /** False when no cast screen can be opened. */
    public static boolean startScreening(Context context) {
        Intent intent = new Intent("android.settings.CAST_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first gives false without going through the exception; start still
        // catches a failure.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        return start(context, intent);
    }

    public static void startHangupListening(Context context) {
        Intent intent = new Intent("miui.intent.action.HANG_UP_LISTENING");
        // Limits the broadcast to the system UI package.
        intent.setPackage("com.android.systemui");
        context.sendBroadcast(intent);
    }

    /**
     * Only ActivityNotFoundException is caught; any other start failure reaches the caller.
     */
    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "start " + intent, e);
            return false;
        }
    }
}
