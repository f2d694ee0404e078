/*
 * Result action that controls the keypad tone played while dialing by writing
 * Settings.System.DTMF_TONE_WHEN_DIALING. execute writes the switch state and revert writes its
 * opposite.
 */
package com.miui.autotask.taskitem;

import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class DialToneResultItem extends SwitchTypeItem {
    private void applyDialTone(boolean enable) {
        // Writes 1 or 0 every time without reading the current value. Writing system settings
        // requires the app to hold permission to modify them.
        Settings.System.putInt(Application.getInstance().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, enable ? 1 : 0);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_hotspot_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.dial_tone_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.dial_tone_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_dial_tone_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.dial_tone_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_8;
        } else {
            strId = R.string.auto_task_dialogs_second_9;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyDialTone(isSwitchOn());
    }

    @Override
    public void revert() {
        applyDialTone(!isSwitchOn());
    }
}
