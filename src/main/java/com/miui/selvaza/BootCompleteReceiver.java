/*
 * Handles a broadcast in two independent steps. First, for any action, it shows the rear invisible
 * card when the sub-screen notification flag is set, the stealth-mode setting reads true and the
 * keyguard is secure. Then, only on SelvaZa-supported devices with sim_lock_enable nonzero, it
 * starts SelvaZaMonitorService for LOCKED_BOOT_COMPLETED.
 */
package com.miui.selvaza;

import app.dns.PermissionNotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.Application;

import settings.Extra;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PermissionFeatureFlags.subScreenNotificationSupported
                && Extra.getBoolean(context.getContentResolver(),
                "key_back_screen_stealth_mode_enabled", false)
                && SelvaZaUtils.isKeyguardSecure2(context)) {
            boolean isInvisibleModeOpen = PermissionFeatureFlags.InvisibleMode.isEnabled(context);
            Log.d("BootCompleteReceiver", "send the locking notification");
            PermissionNotifier.showRearInvisibleCard(context, isInvisibleModeOpen, false, true);
        }
        if (!SelvaZaUtils.isSelvaZaSupported()) {
            // Sim bind is not available on current device.
            return;
        }
        Log.i("SelvaZa", "BootCompleteReceiver::onReceive::action = " + action);
        // A missing sim_lock_enable setting reads as 0, which counts as disabled.
        if (Settings.Secure.getInt(Application.getInstance().getContentResolver(),
                "sim_lock_enable", 0) == 0) {
            Log.i("SelvaZa", "Sim bind is disabled!");
            return;
        }
        // Any other action ends here, after the card step.
        if ("android.intent.action.LOCKED_BOOT_COMPLETED".equals(action)) {
            Intent i = new Intent(context, SelvaZaMonitorService.class);
            context.startService(i);
        }
    }
}
