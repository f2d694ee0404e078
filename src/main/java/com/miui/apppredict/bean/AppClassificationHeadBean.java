/*
 * A section header item whose name is its group key; an empty or null name is reported as "!", the
 * same key as content items with no pinyin name.
 */
package com.miui.apppredict.bean;

import android.text.TextUtils;

public class AppClassificationHeadBean extends AppClassificationBaseBean {

    private String headName;

    public AppClassificationHeadBean(String headName) {
        this.headName = headName;
    }

    @Override
    public String getFirstChar() {
        String headName = getHeadName();
        if (TextUtils.isEmpty(headName)) {
            headName = EMPTY;
        }
        return headName;
    }

    public String getHeadName() {
        return this.headName;
    }

    @Override
    public int getType() {
        return TYPE_HEAD;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }
}
