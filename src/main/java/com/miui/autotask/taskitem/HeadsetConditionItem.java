package com.miui.autotask.taskitem;

import autotask.BarrageReportTask;

/**
 * Switch on matches lastScreenState 1 and switch off matches 0. Any other value fails both.
 */
public class HeadsetConditionItem extends SwitchTypeItem {
    private static final int HEADSET_INSERT = 1;
    private static final int HEADSET_UNPLUG = 0;

    @Override
    public String getDescription() {
        return getStringRes(2131893192);
    }

    @Override
    public int getIconResId() {
        return 2131231750;
    }

    @Override
    public int getImageResId() {
        return 2131231749;
    }

    @Override
    public String getKey() {
        return "key_headset_condition_item";
    }

    @Override
    public int getSmallIconResId() {
        return 2131231751;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = 2131892831;
        } else {
            strId = 2131892839;
        }
        return getStringRes(strId);
    }

    @Override
    public boolean isConditionMet() {
        boolean isMet = true;
        if (isSwitchOn()) {
            if (BarrageReportTask.getInstance().lastScreenState != 1) {
                isMet = false;
            }
            return isMet;
        }
        if (BarrageReportTask.getInstance().lastScreenState != 0) {
            isMet = false;
        }
        return isMet;
    }
}
