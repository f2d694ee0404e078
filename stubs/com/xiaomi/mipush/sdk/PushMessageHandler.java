// Stand-in for the push SDK's PushMessageHandler, written from its callers in this tree.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Handles intents from the push service. No push service runs here: they are logged and dropped. */
public class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";

    public static void handleIntent(Context context, Intent intent) {
        Log.d(TAG, "no push service, dropped: " + intent);
    }

    public static void handleServiceIntent(Context context, Intent intent) {
        Log.d(TAG, "no push service, dropped: " + intent);
    }
}
