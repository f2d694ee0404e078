/*
 * Switches the screen brightness mode between automatic and manual. execute applies the switch
 * state and revert writes the opposite mode.
 */
package com.miui.autotask.taskitem;

import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class AutoBrightnessResultItem extends SwitchTypeItem {

    /**
     * Settings.System.putInt needs the write-settings permission. The on flag picks automatic mode
     * and off picks manual mode.
     */
    private void setAutoBrightnessMode(boolean on) {
        Settings.System.putInt(Application.I().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, on ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_brightness_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_brightness_result;
    }

    @Override
    public String getKey() {
        return "key_auto_brightness_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_auto_brightness_result_title_open : R.string.auto_task_auto_brightness_result_title_close);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_auto_brightness_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_brightness_result_large;
    }

    @Override
    public void execute() {
        setAutoBrightnessMode(isSwitchOn());
    }

    /**
     * The mode is set to the opposite of the switch, not to the mode that was active before
     * execute.
     */
    @Override
    public void revert() {
        setAutoBrightnessMode(!isSwitchOn());
    }
}
