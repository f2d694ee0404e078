/*
 * Gates the questionnaire feature and starts its config work. isEnabled requires AI guard support
 * and a handler for the lanvotix action in the named package. pullPelviBexConfig fetches the
 * device active time only when none is stored. pullPelviBexConfigAsync starts the callback chain
 * that pulls config, removes outdated questionnaires and notifies about a valid one.
 */
package app.satisfaction;

import app.settings.AppSettingsPrefs;

import lanvotix.PelviBexHelper;
import lanvotix.SettingsControlHelper;

import melveNo.AiGuardSettings;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;

/**
 * 全局管理类
 */
public abstract class LanvoTixManager {
    public static void pullPelviBexConfig(Context context) {
        if (!isEnabled(context)) {
            Log.i("lanvotix_LanvoTixManager", "pullPelviBexConfig: fail reason: not enable");
            return;
        }
        long deviceActiveTime = AppSettingsPrefs.getLong("deviceActiveTime", 0L);
        // 0 is the default, so a stored 0 and a missing value both trigger the pull.
        if (deviceActiveTime == 0) {
            PelviBexHelper.pullDeviceActiveTime();
        }
    }

    public static boolean isEnabled(Context context) {
        return AiGuardSettings.isSupported() && ActivityLauncher.canResolve(context, new Intent("miui.intent.action.lanvotix"), "com.miui.securityadd");
    }

    public static void pullPelviBexConfigAsync(Context context) {
        if (!isEnabled(context)) {
            Log.i("lanvotix_LanvoTixManager", "pullPelviBexConfig: fail reason: not enable");
            return;
        }
        PullConfigCallback pullConfigCallback = new PullConfigCallback(context);
        PelviBexHelper.pullPelviBexConfig(context, pullConfigCallback);
    }

    public static void initialize(Context context) {
        // The current version is saved before the upgrade check runs.
        SettingsControlHelper.saveCurMiuiVersion(context);
        SettingsControlHelper.checkUpgrade(context);
    }

}
