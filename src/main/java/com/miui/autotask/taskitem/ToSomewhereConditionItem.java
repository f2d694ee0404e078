package com.miui.autotask.taskitem;

public class ToSomewhereConditionItem extends AddressTaskItem {
    @Override
    public int getIconResId() {
        return 2131231800;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231799;
    }

    @Override
    public String getKey() {
        return "key_to_somewhere_condition_item";
    }

    /**
     * The address name follows the prefix with no separator. A null name appends the text "null".
     */
    @Override
    public String getTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getStringRes(2131886961));
        stringBuilder.append(getAddress());
        return stringBuilder.toString();
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893204);
    }

    @Override
    public int getImageResId() {
        return 2131231801;
    }

    @Override
    public int getTriggerType() {
        return 1043;
    }
}
