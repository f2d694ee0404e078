/*
 * Result action for drive mode, tracked by the system setting "drive_mode_drive_mode". Turning it
 * on launches a guide activity named by DriveModeGuide with the EXTRA_START_MODE flag, rather than
 * writing the setting. Turning it off writes 0 and broadcasts a leave-drive-mode action. execute
 * uses the switch state and revert its opposite.
 */
package com.miui.autotask.taskitem;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;

import app.autotask.DriveModeGuide;
import com.miui.securitycenter.R;

public class DriveResultItem extends SwitchTypeItem {
    private static final String DRIVE_MODE_DRIVE_MODE = "drive_mode_drive_mode";
    private static final String DRIVE_MODE_EXTRA = "EXTRA_START_MODE";
    private static final int DRIVE_MODE_STATE_LAB_OFF = -1;
    private static final int DRIVE_MODE_STATE_OFF = 0;
    private static final int DRIVE_MODE_STATE_ON = 1;

    private void applyDriveMode(boolean enable) {
        boolean isDriveModeOn = false;
        // A missing setting reads as -1, so only 1 counts as on; nothing is done when the mode
        // already matches the request.
        if (Settings.System.getInt(Application.getInstance().getContentResolver(), DRIVE_MODE_DRIVE_MODE, -1) == 1) {
            isDriveModeOn = true;
        }
        if (isDriveModeOn == enable) {
            return;
        }
        if (enable) {
            Intent driverGuideIntent = new Intent();
            driverGuideIntent.setComponent(DriveModeGuide.getUserGuideComponent());
            driverGuideIntent.putExtra(DRIVE_MODE_EXTRA, true);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // Application context, not from an Activity. A launch failure is logged and leaves the
            // setting untouched.
            driverGuideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Application.getInstance().startActivity(driverGuideIntent);
            } catch (Exception el) {
                Log.e("auto_task_tag", "open drive mode fail", el);
            }
        } else {
            // The setting is written before the broadcast, so receivers of the leave action
            // already see 0.
            Settings.System.putInt(Application.getInstance().getContentResolver(), DRIVE_MODE_DRIVE_MODE, 0);
            Application.getInstance().sendBroadcast(new Intent("com.miui.app.ExtraStatusBarManager.action_leave_drive_mode"));
        }
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_rotate_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.drive_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.drive_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_drive_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.drive_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_9;
        } else {
            strId = R.string.auto_task_dialogs_second_10;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyDriveMode(isSwitchOn());
    }

    @Override
    public void revert() {
        applyDriveMode(!isSwitchOn());
    }
}
