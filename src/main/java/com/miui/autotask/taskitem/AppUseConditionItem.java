/*
 * Holds the state for an app-usage condition: the package, the usage time required and the usage
 * gathered so far. isConditionMet does not compute anything. It returns a flag that other code
 * sets through setMeetCondition. All display methods return 0 or empty text and hasSwitch is
 * false, so the item carries no UI of its own.
 */
package com.miui.autotask.taskitem;

import com.google.gson.annotations.SerializedName;

public class AppUseConditionItem extends TaskItem {
    public static final long MIN_APP_USE_DURATION = 300000;
    @SerializedName("c")
    protected String pkgName;

    @SerializedName("d")
    protected long useDuration;

    /**
     * Running total of usage reported through addAccumulateDuration. It is compared against
     * useDuration and cleared by resetAccumulateDuration.
     */
    @SerializedName("ac")
    private long accumulateDuration;

    @SerializedName("mc")
    protected boolean meetCondition;

    @SerializedName("sr")
    protected long startRecord;

    public void setStartRecord(long startRecord) {
        this.startRecord = startRecord;
    }

    public void setMeetCondition(boolean meetCondition) {
        this.meetCondition = meetCondition;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getSmallIconResId() {
        return 0;
    }

    @Override
    public String getKey() {
        return "key_app_use_condition_item";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public boolean hasSwitch() {
        return false;
    }

    /**
     * Returns the stored flag only; no usage check happens here.
     */
    @Override
    public boolean isConditionMet() {
        return meetCondition;
    }

    /**
     * Zero and negative amounts are ignored. Adding -500 to a total of 1000 leaves it at 1000.
     */
    public void addAccumulateDuration(long duration) {
        if (duration > 0) {
            accumulateDuration += duration;
        }
    }

    public long getAccumulateDuration() {
        return accumulateDuration;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getStartRecord() {
        return startRecord;
    }

    public long getUseDuration() {
        return useDuration;
    }

    /**
     * With useDuration still 0, any total, even 0, already counts as reached.
     */
    public boolean isDurationReached() {
        return accumulateDuration >= useDuration;
    }

    public void resetAccumulateDuration() {
        this.accumulateDuration = 0;
    }
}
