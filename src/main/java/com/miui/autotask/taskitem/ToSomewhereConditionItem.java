/*
 * Location condition built on AddressTaskItem. The title joins a prefix string and getAddress(),
 * and the trigger type reported to the caller is 1043.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public class ToSomewhereConditionItem extends AddressTaskItem {
    @Override
    public int getIconResId() {
        return R.drawable.to_somewhere_condition_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.to_somewhere_condition_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_to_somewhere_condition_item";
    }

    @Override
    public String getTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        // No separator is inserted, so any spacing has to come from the prefix string itself.
        stringBuilder.append(getStringRes(R.string.to_somewhere_condition_item_string_builder));
        stringBuilder.append(getAddress());
        return stringBuilder.toString();
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.to_somewhere_condition_item_description);
    }

    @Override
    public int getImageResId() {
        return R.drawable.to_somewhere_condition_item_image_res_id;
    }

    @Override
    public int getTriggerType() {
        return 1043;
    }
}
