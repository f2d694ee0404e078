/*
 * Shared base for the placeholder list entries. All three icon getters return one drawable,
 * hasSwitch is always true and isSupported always false. The firstAdd flag, which subclasses use
 * to pick their text, starts as true.
 */
package com.miui.autotask.taskitem;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.R;

public abstract class DefaultTaskItem extends TaskItem {
    /**
     * Stored under key "c". The constructor sets it true, and a value read back by Gson under that
     * key replaces it.
     */
    @SerializedName("c")
    private boolean firstAdd;

    public DefaultTaskItem() {
        setFirstAdd(true);
    }

    @Override
    public int getIconResId() {
        return R.drawable.default_task_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.default_task_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.default_task_item_icon_res_id;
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
