/*
 * Result action for the screen paper mode held in the system setting "screen_paper_mode_enabled".
 * execute writes the switch state and revert its opposite. applyPaperMode reads the current value
 * first and writes only when it would change.
 */
package com.miui.autotask.taskitem;

import android.content.ContentResolver;
import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class EyeCareResultItem extends SwitchTypeItem {
    private static final int PAPER_MODE_DISABLED = 0;
    private static final int PAPER_MODE_ENABLED = 1;
    private static final String SCREEN_PAPER_MODE_ENABLED = "screen_paper_mode_enabled";

    private void applyPaperMode(boolean enable) {
        int paperMode = 0;
        ContentResolver contentResolver = Application.getInstance().getContentResolver();
        // A missing setting reads as 0. Any value other than 1 also counts as off, so enabling
        // then writes 1.
        if (Settings.System.getInt(contentResolver, SCREEN_PAPER_MODE_ENABLED, 0) == 1) {
            paperMode = 1;
        }
        // For example, a stored 1 with enable true gives 1 == 1 and nothing is written; with
        // enable false it writes 0.
        if (paperMode == (enable ? 1 : 0)) {
            return;
        }
        Settings.System.putInt(contentResolver, SCREEN_PAPER_MODE_ENABLED, enable ? 1 : 0);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_touch_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.eye_care_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.eye_care_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_eye_care_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.eye_care_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_10;
        } else {
            strId = R.string.auto_task_dialogs_second_11;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyPaperMode(isSwitchOn());
    }

    @Override
    public void revert() {
        applyPaperMode(!isSwitchOn());
    }
}
