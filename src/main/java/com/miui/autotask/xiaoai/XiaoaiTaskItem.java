/*
 * Serializable base for task items. Subclasses supply the key, title, summary, icons and finish
 * state. This class keeps a shared status code and a UUID, and offers overridable defaults for
 * running, resetting, deleting and checking conditions that do nothing or return a fixed value.
 */
package com.miui.autotask.xiaoai;

import android.content.Context;

import com.miui.securitycenter.Application;

import java.io.Serializable;

public abstract class XiaoaiTaskItem implements Serializable {
    public int code;
    private String uuid;

    public abstract String getKey();

    public abstract int getGreyIconResId();

    public abstract int getIconResId();

    public abstract String getSummary();

    public abstract int getTranIconResId();

    public abstract String getTitle();

    public abstract boolean isSetFinish();

    public int getCode() {
        return this.code;
    }

    public boolean isCheck() {
        return this.code == 4;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Maps the boolean onto the code, so unchecking writes 0 and discards any other code value set
     * through setCode.
     */
    public void setCheck(boolean check) {
        this.code = check ? 4 : 0;
    }

    public void performOperation() {
    }

    public void resetOperation() {
    }

    public boolean canDelete() {
        return true;
    }

    public boolean meetTheCondition() {
        return false;
    }

    protected String getString(int resId) {
        return ((Context) Application.I()).getResources().getString(resId);
    }

    public String getUUID() {
        return this.uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}
