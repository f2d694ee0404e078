package com.miui.autotask.taskitem;

/**
 * Shared text and icons for the hotspot condition and result items. Subclasses supply the key and
 * the behaviour.
 */
public abstract class HotspotItem extends SwitchTypeItem {
    @Override
    public String getDescription() {
        return getStringRes(2131893263);
    }

    @Override
    public int getIconResId() {
        return 2131231753;
    }

    @Override
    public int getImageResId() {
        return 2131231752;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231754;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = 2131893010;
        } else {
            strId = 2131892990;
        }
        return getStringRes(strId);
    }
}
