/*
 * Shared base for Wi-Fi on/off items. It supplies the icons, the description and a title chosen by
 * the switch value, and subclasses add their key plus either a condition check or execute and
 * revert.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public abstract class WlanItem extends SwitchTypeItem {
    @Override
    public int getIconResId() {
        return R.drawable.wlan_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.wlan_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_dialogs_first_21 : R.string.auto_task_dialogs_second_21);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.wlan_item_description);
    }

    @Override
    public int getImageResId() {
        return R.drawable.wlan_item_image_res_id;
    }
}
