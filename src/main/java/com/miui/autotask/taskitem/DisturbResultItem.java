/*
 * Result action that turns Do Not Disturb on or off. execute applies the switch state and revert
 * its opposite. applyZenMode reads the global "zen_mode", returns when it already matches, and
 * otherwise calls NotificationManager.setZenMode through reflection. It passes a mode constant
 * looked up by field name on Settings.Global.
 */
package com.miui.autotask.taskitem;

import android.app.NotificationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class DisturbResultItem extends SwitchTypeItem {
    private static final String TAG = "DisturbResultItem";
    private static final String ZEN_MODE_IMPORTANT_INTERRUPTIONS = "ZEN_MODE_IMPORTANT_INTERRUPTIONS";
    private static final String ZEN_MODE_OFF = "ZEN_MODE_OFF";

    private void applyZenMode(boolean enable) {
        boolean nowDisturbState = false;
        try {
            // Counts as on only when the value is exactly 1, and a missing setting counts as off.
            // Any other mode therefore reads as off, and enabling from it proceeds.
            nowDisturbState = Settings.Global.getInt(Application.getInstance().getContentResolver(), "zen_mode") == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.w(TAG, "SettingNotFoundException");
        }
        // Returning here keeps repeated execute or revert calls from reissuing an unchanged mode.
        if (nowDisturbState == enable) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) Application.getInstance().getSystemService("notification");
        if (notificationManager == null) {
            return;
        }
        String zenModeField;
        if (enable) {
            zenModeField = ZEN_MODE_IMPORTANT_INTERRUPTIONS;
        } else {
            zenModeField = ZEN_MODE_OFF;
        }
        int zenMode;
        try {
            // If the field lookup fails, the mode falls back to 1 whichever direction was
            // requested.
            zenMode = Settings.Global.class.getField(zenModeField).getInt(Settings.Global.class);
        } catch (Exception e) {
            zenMode = 1;
        }
        try {
            // Arguments are the mode, a null Uri and TAG as the third string. Reflection or
            // invocation failures are only logged, so the caller cannot tell whether the mode
            // changed.
            notificationManager.getClass().getMethod("setZenMode", new Class[]{Integer.TYPE, Uri.class, String.class}).invoke(notificationManager, new Object[]{Integer.valueOf(zenMode), null, TAG});
        } catch (Exception e) {
            Log.e("auto_task_tag", "setZenMode fail", e);
        }
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_notify_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.disturb_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.disturb_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_disturb_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.disturb_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_22;
        } else {
            strId = R.string.auto_task_dialogs_second_22;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyZenMode(isSwitchOn());
    }

    @Override
    public void revert() {
        applyZenMode(!isSwitchOn());
    }
}
