/*
 * Headset condition whose result depends on the switch and the monitor's lastScreenState. With the
 * switch on it is met when lastScreenState is 1, with it off when it is 0. The title text follows
 * the switch.
 */
package com.miui.autotask.taskitem;

import autotask.AutoTaskConditionMonitor;
import com.miui.securitycenter.R;

public class HeadsetConditionItem extends SwitchTypeItem {
    private static final int HEADSET_INSERT = 1;
    private static final int HEADSET_UNPLUG = 0;

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_data_choice_dialog_title);
    }

    @Override
    public int getIconResId() {
        return R.drawable.headset_condition_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.headset_condition_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_headset_condition_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.headset_condition_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = R.string.auto_task_dialogs_first;
        } else {
            strId = R.string.auto_task_dialogs_second_3;
        }
        return getStringRes(strId);
    }

    @Override
    public boolean isConditionMet() {
        boolean isMet = true;
        // A lastScreenState outside 0 and 1 makes the condition false whichever way the switch
        // points. For example, switch on with lastScreenState 0 also returns false.
        if (isSwitchOn()) {
            if (AutoTaskConditionMonitor.getInstance().lastScreenState != 1) {
                isMet = false;
            }
            return isMet;
        }
        if (AutoTaskConditionMonitor.getInstance().lastScreenState != 0) {
            isMet = false;
        }
        return isMet;
    }
}
