package com.miui.autotask.taskitem;

import android.content.Intent;

import com.miui.securitycenter.Application;

/**
 * This item has a switch but ignores its state. execute always turns the torch on, and revert
 * always turns it off.
 */
public class FlashlightResultItem extends TaskItem {
    private static final String EXTRA_IS_TOGGLE = "miui.intent.extra.IS_TOGGLE";
    private static final String FLASH_ACTION = "miui.intent.action.TOGGLE_TORCH";
    private static final String FLASH_EXTRA = "miui.intent.extra.IS_ENABLE";

    private void setTorch(boolean enable) {
        // The torch is driven only by broadcast, so nothing here confirms that it changed.
        Intent flashIntent = new Intent(FLASH_ACTION);
        flashIntent.putExtra(FLASH_EXTRA, enable);
        Application.getInstance().sendBroadcast(flashIntent);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893262);
    }

    @Override
    public int getIconResId() {
        return 2131231747;
    }

    @Override
    public int getImageResId() {
        return 2131231746;
    }

    @Override
    public String getKey() {
        return "key_flashlight_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return 2131231748;
    }

    @Override
    public String getTitle() {
        return getStringRes(2131892867);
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
