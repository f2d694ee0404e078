package com.miui.autotask.taskitem;

/**
 * Placeholder for the result list. While first added it shows a title and prompt; after that the
 * title is empty.
 */
public class DefaultResultItem extends DefaultTaskItem {
    @Override
    public String getDescription() {
        int strId;
        if (isFirstAdd()) {
            strId = 2131887767;
        } else {
            strId = 2131887768;
        }
        return getStringRes(strId);
    }

    @Override
    public String getKey() {
        return "key_result_list";
    }

    @Override
    public String getTitle() {
        return isFirstAdd() ? getStringRes(2131887766) : "";
    }
}
