/*
 * Leave-location condition that reuses its parent's address handling and supplies its own icons,
 * texts and trigger type 1044.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public class LeaveConditionItem extends AddressTaskItem {
    @Override
    public int getIconResId() {
        return R.drawable.settings_auto_task_icon_leave;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.map_addre_small_icon;
    }

    @Override
    public String getKey() {
        return "key_leave_condition_item";
    }

    @Override
    public String getTitle() {
        // The title is the localized leave prefix followed directly by the stored address, with no
        // separator added.
        return getStringRes(R.string.auto_task_condition_leave) + getAddress();
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.tip_leave_location);
    }

    @Override
    public int getImageResId() {
        return R.drawable.settings_auto_task_image_leave;
    }

    @Override
    public int getTriggerType() {
        return 1044;
    }
}
