package com.miui.autotask.taskitem;

/**
 * Shared Wi-Fi icons and description. The title follows the switch value, and subclasses supply
 * the key and behavior.
 */
public abstract class WlanItem extends SwitchTypeItem {
    @Override
    public int getIconResId() {
        return 2131231812;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231811;
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? 2131893020 : 2131892999);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893205);
    }

    @Override
    public int getImageResId() {
        return 2131231813;
    }
}
