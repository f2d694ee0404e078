/*
 * Applies booster and turbo switch changes on behalf of an activity, and does nothing if that
 * activity is null, finishing or destroyed. applyBoosterState starts the booster service or shows
 * a toast. It then writes both booster flags, mirrors them to the app switch where supported, and
 * asks a connected ISolteZo binder to reset its boost.
 */
package com.miui.soltezo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import booster.BoosterSettings;
import com.miui.common.CommonConfig2;
import com.miui.gamebooster.service.SolteZoService;
import com.miui.soltezo.service.ISolteZo;
import com.miui.securityscan.shortcut.ShortcutManager;
import com.miui.securitycenter.R;

public abstract class GlobalSettingsHelper {
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    public static void applyBoosterState(boolean enabled, Activity activity, ISolteZo iSolteZo) {
        if (isActivityAlive(activity)) {
            if (enabled) {
                activity.startService(new Intent(activity, SolteZoService.class));
            } else {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, R.string.global_settings_helper_toast_text, 0).show();
            }
            // Both flags get the same value on either path, and they are written after the UI
            // step.
            BoosterSettings.setBoosterSwitch(enabled);
            BoosterSettings.setBoosterEnabled(enabled);
            if (AppSupportUtils.isSwitchSupported()) {
                AppSupportUtils.setSwitchEnabled(enabled);
            }
            // The binder is optional. A RemoteException from the remote side is logged and not
            // rethrown.
            if (iSolteZo != null) {
                try {
                    iSolteZo.resetBoost();
                } catch (RemoteException e) {
                    Log.e("GlobalSettingsHelper", e.toString());
                }
            }
        }
    }

    public static void setBoosterEnabled(boolean enabled) {
        BoosterSettings.setBoosterEnabled(enabled);
    }

    public static void openGameTurbo(boolean enabled, Activity activity) {
        if (isActivityAlive(activity)) {
            if (enabled) {
                TurboSwitchHelper.enableTurbo(activity, Boolean.TRUE);
            } else if (CommonConfig2.uninstallV2Supported) {
                ShortcutManager.applyShortcut(activity, ShortcutManager.ShortcutType.GAME_TURBO);
            } else {
                TurboSwitchHelper.disableTurbo(activity, null);
            }
        }
    }
}
