/*
 * Runs each quick action as a fire-and-forget platform request: a service start for the clean, a
 * broadcast for the screenshot and an activity launch for recording. Every method catches and logs
 * its own failures, so callers never see an exception and get no result.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.cleaner.CleanerUtils;

/**
 * The quick actions a game controller can trigger: memory clean, screenshot and screen record.
 */
public abstract class QuickActionUtils {
    private static final String TAG = "QuickActionUtils";

    /** Starts the low-memory clean of the installed cleaner app. */
    public static void oneKeyClean(Context context) {
        try {
            String cleanerPkg = CleanerUtils.getCleanerPackage(context);
            // The map value for the cleaner package is used as the action of the clean service
            // intent. No entry means the clean is skipped, and setPackage limits the intent to
            // that cleaner.
            Object action = CleanerUtils.lowMemoryActions.get(cleanerPkg);
            if (action == null) {
                Log.i(TAG, "no cleaner for one key clean");
                return;
            }
            context.startService(new Intent((String) action).setPackage(cleanerPkg));
        } catch (Exception e) {
            Log.e(TAG, "oneKeyClean", e);
        }
    }

    public static void screenShot(Context context) {
        try {
            context.sendBroadcast(new Intent("android.intent.action.CAPTURE_SCREENSHOT"));
        } catch (Exception e) {
            Log.e(TAG, "screenShot", e);
        }
    }

    public static void screenRecord(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.miui.screenrecorder");
            if (intent == null) {
                Log.i(TAG, "screen recorder not installed");
                return;
            }
            // NEW_TASK is needed because the context may not be an activity. Starting without it
            // from a non-activity context throws, and the exception would only be logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "screenRecord", e);
        }
    }
}
