/*
 * Brings up bubble background work for the current process: it flags a bubble app change in
 * settings, then either starts the remote bubble service or migrates preferences into settings
 * depending on SDK and pin support, and finally configures the notification listener. Exceptions
 * are logged instead of thrown.
 */
package com.miui.bubbles.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.utils.MiuiFreeFormManagerWrapper;
import com.miui.common.MiuiVersionUtils;
import com.miui.common.utils.UserUtils;

public class MiuiBubbleServiceManager {

    private static final String TAG = "MiuiBubbles.MiuiBubbleServiceManager";

    public static void startBubbleRemoteServicesIfNeed(Context applicationContext) {
        try {
            Log.i(TAG, "startBubblesServicesIfNeed: "
                    + UserUtils.getCurrentUser() + "\tpid=" + android.os.Process.myPid());
            BubblesSettings settings = BubblesSettings.getInstance(applicationContext);
            settings.notifyBubbleAppChanged(true, "startBubbleRemoteService");
            // Legacy SDK with pin support starts the remote service; legacy SDK without it runs
            // neither branch; a non-legacy SDK migrates preferences instead.
            if (MiuiFreeFormManagerWrapper.isSupportPin()
                    && MiuiVersionUtils.isLegacySdk()) {
                Intent intent = new Intent("com.miui.bubbles.BUBBLE_REMOTE_SERVICE");
                // Setting the package makes the intent explicit, which Android requires for
                // startService.
                intent.setPackage(applicationContext.getPackageName());
                applicationContext.startService(intent);
            } else if (!MiuiVersionUtils.isLegacySdk()) {
                BubblesSettings.migrateSpToSettings(applicationContext);
            }
            BubblesNotificationListenerService.configNotificationListener(applicationContext);
        } catch (Exception e) {
            Log.e(TAG, "startBubblesServicesIfNeed: ", e);
        }
    }

}
