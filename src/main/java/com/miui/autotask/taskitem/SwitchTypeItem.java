/*
 * Base for items that carry a single on/off value, serialized by Gson under key "c". Subclasses
 * read it through isSwitchOn to decide which direction execute and revert apply.
 */
package com.miui.autotask.taskitem;

import com.google.gson.annotations.SerializedName;

public abstract class SwitchTypeItem extends TaskItem {
    @SerializedName("c")
    private boolean switchValue;

    @Override
    public boolean hasSwitch() {
        return true;
    }

    public boolean isSwitchOn() {
        return this.switchValue;
    }

    /**
     * Integer inverse of the switch: 0 when on, 1 when off.
     */
    public int getOppositeSwitchValue() {
        return this.switchValue ? 0 : 1;
    }

    public void setSwitchValue(boolean switchValue) {
        this.switchValue = switchValue;
    }
}
