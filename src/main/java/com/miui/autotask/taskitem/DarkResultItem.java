/*
 * Result action that switches the system night mode through UiModeManager. execute applies the
 * switch state and revert applies its opposite, so a task can undo what it set.
 */
package com.miui.autotask.taskitem;

import android.app.UiModeManager;
import android.content.Context;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class DarkResultItem extends SwitchTypeItem {
    /**
     * Values 2 and 1 are UiModeManager.MODE_NIGHT_YES and MODE_NIGHT_NO. A missing service returns
     * silently, and any exception from setNightMode is printed and swallowed, so callers get no
     * failure signal.
     */
    private void applyNightMode(boolean enable) {
        UiModeManager mUiModeManager = (UiModeManager) Application.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        if (mUiModeManager == null) {
            return;
        }
        try {
            mUiModeManager.setNightMode(enable ? 2 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_sync_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.dark_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.dark_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_dark_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.dark_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        // The title names the direction this action moves night mode, following the switch.
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_6;
        } else {
            strId = R.string.auto_task_dialogs_second_7;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyNightMode(isSwitchOn());
    }

    @Override
    public void revert() {
        applyNightMode(!isSwitchOn());
    }
}
