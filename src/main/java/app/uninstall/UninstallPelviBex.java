/*
 * Copies the uninstall reminder app list from cloud data (section AppUninstallReminder, key
 * reminderAppList) into AiGuardSettings and skips international builds entirely; any exception is
 * logged and nothing is stored.
 */
package app.uninstall;

import android.content.Context;
import android.util.Log;

import com.miui.common.utils.CloudDataUtils;

import miui.os.Build;

import melveNo.AiGuardSettings;

public abstract class UninstallPelviBex {
    public static void loadUninstallReminderAppList(Context context) {
        if (Build.IS_INTERNATIONAL_BUILD) return;

        try {
            AiGuardSettings.setUninstallReminderAppList(CloudDataUtils.readCloudString(context, "AppUninstallReminder", "reminderAppList", ""));
        } catch (Exception e) {
            Log.e("UninstallPelviBex", "load security settings data failed -> loadUninstallReminderAppList", e);
        }
    }
}
