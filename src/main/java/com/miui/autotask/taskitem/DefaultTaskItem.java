package com.miui.autotask.taskitem;

import com.google.gson.annotations.SerializedName;

/**
 * Base for list placeholders. It reports itself unsupported, always has a switch and uses one icon
 * at every size.
 */
public abstract class DefaultTaskItem extends TaskItem {
    @SerializedName("c")
    private boolean firstAdd;

    public DefaultTaskItem() {
        // New instances start as first added. A value stored under "c" replaces this when Gson
        // fills the object.
        setFirstAdd(true);
    }

    @Override
    public int getIconResId() {
        return 2131231681;
    }

    @Override
    public int getImageResId() {
        return 2131231681;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231681;
    }

    @Override
    public boolean hasSwitch() {
        return true;
    }

    public boolean isFirstAdd() {
        return this.firstAdd;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public void setFirstAdd(boolean firstAdd) {
        this.firstAdd = firstAdd;
    }
}
