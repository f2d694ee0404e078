/*
 * Logs share-protection broadcasts under the zman_share_sec tag, one line per known action, with
 * the source package and that action's extras. onReceive only forwards to the static
 * doReceiveEvent, so other code can pass an intent through the same path without a receiver
 * instance.
 */
package com.miui.networkassistant.zman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Events of the share protection (a share cleaned, a screen shown, a switch changed), written to
 * the log like the other stats helpers.
 */
public class ZmanShareReceiver extends BroadcastReceiver {
    private static final String TAG = "zman_share_sec";

    @Override
    public void onReceive(Context context, Intent intent) {
        doReceiveEvent(context, intent);
    }

    public static void doReceiveEvent(Context context, Intent intent) {
        String action = intent.getAction();
        // Read before the action test because every branch logs it; a missing extra prints as
        // null.
        String packageName = intent.getStringExtra("param_src_packagename");
        if ("com.miui.zman.intent.action.SHARED".equals(action)) {
            // A missing boolean extra prints as false.
            Log.d(TAG, "shared from " + packageName + " multi=" + intent.getBooleanExtra("is_multi_image", false)
                    + " location=" + intent.getBooleanExtra("param_image_have_location", false)
                    + " camera=" + intent.getBooleanExtra("param_image_have_camera", false));
        } else if ("com.miui.zman.intent.action.VIEW_SHOW".equals(action)) {
            Log.d(TAG, "view " + intent.getStringExtra("view_key") + " shown from " + packageName);
        } else if ("com.miui.zman.intent.action.VIEW_CHANGE".equals(action)) {
            // Actions other than these three are ignored.
            Log.d(TAG, "switch changed from " + packageName);
        }
    }
}
