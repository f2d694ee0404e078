/*
 * Handles two broadcast actions that turn invisible mode off or on. Each one reports the new state
 * through OneTrackHelper, stores it in PermissionFeatureFlags.InvisibleMode and starts
 * InvisibleModeService; after that, any intent with a non-null action sends a switch broadcast
 * limited to one package.
 */
package com.miui.permcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.permcenter.service.InvisibleModeService;

import app.onetrack.helper.OneTrackHelper;

public class InvisibleModeChangedReceiver extends BroadcastReceiver {

    private void setInvisibleMode(Context context, boolean enabled) {
        String openValue = "1";
        // The report value is "1" when enabling and "0" when disabling, and the flag is written
        // before startService, so it is already stored when the start request goes out.
        String reportValue = enabled ? openValue : "0";
        OneTrackHelper.trackInvisibleModeDailyReport(reportValue, "5");
        PermissionFeatureFlags.InvisibleMode.setEnabled(context, enabled);
        context.startService(new Intent(context, InvisibleModeService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.miui.securitycenter.close_invisible_mode")) {
                Log.d("InvisibleModeChangedReceiver", "close invisible mode by rear");
                setInvisibleMode(context, false);
            } else if (action.equals("com.miui.securitycenter.open_invisible_mode")) {
                Log.d("InvisibleModeChangedReceiver", "open invisible mode by rear");
                setInvisibleMode(context, true);
            }
            // This is sent for any non-null action, including actions that match neither branch
            // above.
            Intent switchIntent = new Intent("miui.security.invisible.switch");
            switchIntent.setPackage("com.miui.securitycenter");
            context.sendBroadcast(switchIntent);
        }
    }
}
