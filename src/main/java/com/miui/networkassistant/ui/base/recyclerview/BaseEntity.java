/*
 * Base type for rows of a multi-type list, each holding one untyped group object set and read
 * unchanged.
 */
package com.miui.networkassistant.ui.base.recyclerview;

public abstract class BaseEntity {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private Object mGroup;

    public Object getGroup() {
        return mGroup;
    }

    public void setGroup(Object group) {
        this.mGroup = group;
    }


}
