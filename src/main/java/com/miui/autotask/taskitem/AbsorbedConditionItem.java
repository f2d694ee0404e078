/*
 * Checks whether the system focus mode is on and compares that with the item's switch. The
 * condition holds when focus mode is on and the switch is on, or when focus mode is off and the
 * switch is off.
 */
package com.miui.autotask.taskitem;

import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class AbsorbedConditionItem extends SwitchTypeItem {
    private static final String KEY_FOCUS_MODE = "settings_focus_mode_status";

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_condition;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_condition;
    }

    @Override
    public String getKey() {
        return "key_absorbed_condition_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_absorbed_condition_title_open : R.string.auto_task_absorbed_condition_title_close);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_absorbed_condition_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_absorbed_condition;
    }

    @Override
    public boolean isConditionMet() {
        boolean focusModeOn;
        try {
            focusModeOn = Settings.Global.getInt(Application.I().getContentResolver(), KEY_FOCUS_MODE) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        return focusModeOn == isSwitchOn();
    }
}
