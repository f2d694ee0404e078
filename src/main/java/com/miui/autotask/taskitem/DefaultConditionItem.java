/*
 * Placeholder entry for a task's condition list, keyed "key_condition_list". Its text depends on
 * DefaultTaskItem's firstAdd flag: a title and first-add prompt while the flag is set, and an
 * empty title with another description once it is cleared.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public class DefaultConditionItem extends DefaultTaskItem {
    @Override
    public String getDescription() {
        int strId;
        if (isFirstAdd()) {
            strId = R.string.default_condition_item_str_id;
        } else {
            strId = R.string.default_condition_item_str_id_2;
        }
        return getStringRes(strId);
    }

    @Override
    public String getKey() {
        return "key_condition_list";
    }

    @Override
    public String getTitle() {
        return isFirstAdd() ? getStringRes(R.string.default_condition_item_title) : "";
    }
}
