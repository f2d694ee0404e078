/*
 * Holds the settings of a custom time condition as plain fields: a repeat type, a time type,
 * start, end and exclude times, and a list of week days. Each field is read and written through
 * its own getter and setter, with no checks or conversion. The display and status methods that
 * XiaoaiTaskItem requires are filled in with fixed return values.
 */
package com.miui.autotask.xiaoai;

import java.util.List;

public class XiaoaiCustomTimeCondition extends XiaoaiTaskItem {
    private int endTime;
    private int excludeTime;
    private int repeatType;
    private int startTime;
    private int timeType;
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show
     * through getWeekDays; a null list is stored as given.
     */
    private List<Integer> weekDays;

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getGreyIconResId() {
        return 0;
    }

    @Override
    public int getTranIconResId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public boolean isSetFinish() {
        return false;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getTimeType() {
        return this.timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getExcludeTime() {
        return this.excludeTime;
    }

    public void setExcludeTime(int excludeTime) {
        this.excludeTime = excludeTime;
    }

    public List<Integer> getWeekDays() {
        return this.weekDays;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }
}
