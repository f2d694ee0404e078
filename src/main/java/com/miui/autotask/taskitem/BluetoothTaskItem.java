/*
 * Supplies the icons, the switch-dependent title and the description shared by the Bluetooth
 * switch items. Subclasses add their key and their condition or action.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public abstract class BluetoothTaskItem extends SwitchTypeItem {

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_bluetooth_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_bluetooth_result;
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_bluetooth_result_title_open : R.string.auto_task_bluetooth_result_title_close);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_bluetooth_condition_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_bluetooth_result_large;
    }
}
