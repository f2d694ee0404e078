/*
 * Abstract base for every automation condition and result, serialized with Gson using short keys.
 * Subclasses supply display resources and override isConditionMet for conditions, or execute and
 * revert for results. The defaults are false and no-op.
 */
package com.miui.autotask.taskitem;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.Application;

import java.io.Serializable;

public abstract class TaskItem implements Serializable {
    /**
     * code holds 4 when active and 0 when inactive; isActive treats any value other than 4 as
     * inactive.
     */
    public static final int CODE_DISABLED = 0;
    public static final int CODE_ENABLED = 4;
    @SerializedName("instanceId")
    private String instanceId = "0";
    @SerializedName("taskChannel")
    private String taskChannel = "sc";
    @SerializedName("b")
    public int code;
    @SerializedName("a")
    private String uuid;
    /**
     * Having no SerializedName annotation and not being transient, this field is written by Gson
     * under its own field name.
     */
    private boolean exitCondition;

    public boolean isSupported() {
        return true;
    }

    public abstract int getIconResId();

    public abstract String getKey();

    public abstract int getSmallIconResId();

    public abstract String getTitle();

    public boolean isConditionMet() {
        return false;
    }

    public abstract String getDescription();

    public void execute() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String str) {
        this.uuid = str;
    }

    public abstract int getImageResId();

    public boolean isActive() {
        return this.code == CODE_ENABLED;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setActiveState(boolean active) {
        this.code = active ? CODE_ENABLED : CODE_DISABLED;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void revert() {
    }

    public boolean isExitCondition() {
        return exitCondition;
    }

    public void setExitCondition(boolean exitCondition) {
        this.exitCondition = exitCondition;
    }

    public abstract boolean hasSwitch();

    public void setTaskChannel(String tChannel) {
        this.taskChannel = tChannel;
    }

    /**
     * Resolves strings through the application instance's resources, so callers need no activity
     * context.
     */
    protected String getStringRes(int resId) {
        return ((Context) Application.getInstance()).getResources().getString(resId);
    }
}
