/*
 * Shared presentation for the hotspot condition and result items: description, three icons, and a
 * title chosen by the switch. Subclasses supply the key and the behaviour.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public abstract class HotspotItem extends SwitchTypeItem {
    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_silence_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.hotspot_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.hotspot_item_image_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.hotspot_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first_11;
        } else {
            strId = R.string.auto_task_dialogs_second_12;
        }
        return getStringRes(strId);
    }
}
