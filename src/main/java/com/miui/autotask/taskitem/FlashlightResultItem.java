/*
 * Result action for the torch, driven by a broadcast. execute always asks for on and revert for
 * off, independent of any switch state, and the title is fixed.
 */
package com.miui.autotask.taskitem;

import android.content.Intent;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class FlashlightResultItem extends TaskItem {
    private static final String EXTRA_IS_TOGGLE = "miui.intent.extra.IS_TOGGLE";
    private static final String FLASH_ACTION = "miui.intent.action.TOGGLE_TORCH";
    private static final String FLASH_EXTRA = "miui.intent.extra.IS_ENABLE";

    private void setTorch(boolean enable) {
        // Sends action FLASH_ACTION with the boolean extra FLASH_EXTRA and does not wait for or
        // check any reply, so whether the torch changes depends on whichever receiver handles it.
        Intent flashIntent = new Intent(FLASH_ACTION);
        flashIntent.putExtra(FLASH_EXTRA, enable);
        Application.getInstance().sendBroadcast(flashIntent);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_save_battery_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.flashlight_result_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.flashlight_result_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_flashlight_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.flashlight_result_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.flashlight_result_item_title);
    }

    @Override
    public boolean hasSwitch() {
        return true;
    }

    @Override
    public void execute() {
        setTorch(true);
    }

    @Override
    public void revert() {
        setTorch(false);
    }
}
