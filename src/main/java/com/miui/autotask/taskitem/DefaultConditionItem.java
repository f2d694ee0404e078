package com.miui.autotask.taskitem;

/**
 * Placeholder for the condition list. While first added it shows a title and prompt; after that
 * the title is empty.
 */
public class DefaultConditionItem extends DefaultTaskItem {
    @Override
    public String getDescription() {
        int strId;
        if (isFirstAdd()) {
            strId = 2131887764;
        } else {
            strId = 2131887765;
        }
        return getStringRes(strId);
    }

    @Override
    public String getKey() {
        return "key_condition_list";
    }

    @Override
    public String getTitle() {
        return isFirstAdd() ? getStringRes(2131887763) : "";
    }
}
