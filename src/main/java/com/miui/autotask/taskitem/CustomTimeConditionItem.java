/*
 * Time-of-day condition with two forms. timeType 1 is a single moment held in excludeTime, and
 * timeType 2 is a window from startTime to endTime; both are minutes after the day start. A
 * DaysOfWeek repeat mask limits which days count. isConditionMet filters by day first, and if
 * AutoTaskConditionMonitor records this task's uuid as already executed it also accepts the
 * previous day. It then compares the current offset into the day with a 10-second tolerance.
 * Fields are stored under short Gson keys.
 */
package com.miui.autotask.taskitem;

import battery.health.RegionUtils;

import android.util.Log;

import autotask.AutoTaskConditionMonitor;

import com.google.gson.annotations.SerializedName;
import com.miui.fenrimex.bootshutdown.DaysOfWeek;
import com.miui.securitycenter.Application;

import java.util.Calendar;
import java.util.Locale;

import timeutil.TimeUtils;
import com.miui.securitycenter.R;

public class CustomTimeConditionItem extends TaskItem {
    public static final int IN_TIMING = 1;
    /**
     * Tolerance in milliseconds applied on both sides of every time comparison: 10 seconds either
     * way.
     */
    private static final long RESERVED_TIME = 10000;
    private static final String TAG = "NewAutoTaskManager-Time";
    public static final int TIME_PERIOD = 2;
    @SerializedName("f")
    private int endTime;
    @SerializedName("d")
    private int excludeTime;
    @SerializedName("c")
    private DaysOfWeek repeat;
    @SerializedName("e")
    private int startTime;
    @SerializedName("g")
    private int timeType;

    /**
     * Outside the China region, RegionUtils' holiday check decides, and appendLastDay lets a
     * holiday still match when yesterday was not one. Inside it, Calendar field 7 (DAY_OF_WEEK, 2
     * = Monday through 6 = Friday) decides, and appendLastDay also accepts 7 (Saturday).
     */
    public static boolean isWorkdayMatch(boolean appendLastDay) {
        Calendar currentTime = Calendar.getInstance();
        Application application = Application.getInstance();
        if (!RegionUtils.isChinaRegion(application)) {
            if (!RegionUtils.isHoliday(application, currentTime)) {
                return true;
            }
            if (appendLastDay) {
                // Check the previous day instead
                currentTime.setTimeInMillis(System.currentTimeMillis() - 86400000L);
                return !RegionUtils.isHoliday(application, currentTime);
            }
            return false;
        }
        int currentDay = currentTime.get(7);
        return (2 <= currentDay && currentDay <= 6) || (appendLastDay && currentDay == 7);
    }

    /**
     * Converts minutes to "HH:MM" with no wrap at 24 hours. For example, 545 gives 545/60 = 9 and
     * 545%60 = 5, so "09:05", while 1500 gives "25:00".
     */
    private static String formatMinutes(int minutes) {
        return String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60));
    }

    @Override
    public String getDescription() {
        String formatString;
        // Type 1 shows the single time, type 2 fills both times into a format string, and any
        // other type shows the generic custom label.
        if (getTimeType() == 1) {
            return formatMinutes(getExcludeTime());
        }
        if (getTimeType() == 2) {
            formatString = getStringRes(R.string.custom_time_condition_item_format_string);
            String startTimeStr = formatMinutes(getStartTime());
            String endTimeStr = formatMinutes(getEndTime());
            return String.format(formatString, new Object[]{startTimeStr, endTimeStr});
        }
        return getStringRes(R.string.auto_task_dialogs_custom);
    }

    public int getEndTime() {
        return this.endTime;
    }

    public int getExcludeTime() {
        return this.excludeTime;
    }

    @Override
    public int getIconResId() {
        return R.drawable.custom_time_condition_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.custom_time_condition_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_custom_time_condition_item";
    }

    /**
     * A missing mask, for example JSON without key "c", is logged and replaced by DaysOfWeek(0).
     * The replacement is stored, so later calls reuse it and callers can dereference the result
     * directly.
     */
    public DaysOfWeek getRepeat() {
        if (this.repeat == null) {
            Log.e(TAG, "getRepeat, repeat == null");
            this.repeat = new DaysOfWeek(0);
        }
        return this.repeat;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.custom_time_condition_item_small_icon_res_id;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public int getTimeType() {
        return this.timeType;
    }

    @Override
    public String getTitle() {
        return getRepeat() == null ? "" : getRepeat().toDisplayString(Application.getInstance(), true);
    }

    @Override
    public boolean hasSwitch() {
        return (getTimeType() == 1 || getTimeType() == 2) && getRepeat() != null;
    }

    @Override
    public boolean isConditionMet() {
        long currentTimeMillis = System.currentTimeMillis();
        // Milliseconds since the day start reported by TimeUtils.getDayStart. For example, 08:30
        // gives 30,600,000.
        long rawOffset = currentTimeMillis - TimeUtils.getDayStart(currentTimeMillis);
        int repeatTime = getRepeat().getDaysValue();
        boolean needAppendToday = AutoTaskConditionMonitor.getInstance().isTaskExecuted(getUuid());
        Calendar tmpCalendar;
        // Mask values 0 and 127 skip the day filter entirely, and 128 routes to isWorkdayMatch.
        // Other values must be active today, or active yesterday when this task already ran.
        if (repeatTime != 0 && repeatTime != 127) {
            if (repeatTime != 128) {
                if (!getRepeat().isActiveToday()) {
                    if (!needAppendToday) {
                        return false;
                    }
                    tmpCalendar = Calendar.getInstance();
                    tmpCalendar.setTimeInMillis(System.currentTimeMillis() - 86400000L);
                    if (!getRepeat().isActiveOn(tmpCalendar)) {
                        return false;
                    }
                }
            } else if (!isWorkdayMatch(needAppendToday)) {
                return false;
            }
        }
        StringBuilder tmpStringBuilder = new StringBuilder();
        tmpStringBuilder.append("now time = ");
        tmpStringBuilder.append(rawOffset / 60000);
        Log.e(TAG, tmpStringBuilder.toString());
        if (getTimeType() == 1) {
            tmpStringBuilder = new StringBuilder();
            tmpStringBuilder.append("execute time = ");
            tmpStringBuilder.append(getExcludeTime());
            Log.e(TAG, tmpStringBuilder.toString());
            // The single-moment form is met within 10 s of excludeTime. For example, 480 becomes
            // 28,800,000 ms: at 08:00:07 the difference is 7,000, so it matches; at 08:00:11 it is
            // 11,000, so it does not.
            if (Math.abs(rawOffset - getExcludeTime() * 60 * 1000L) > RESERVED_TIME) {
                return false;
            }
            return true;
        }
        tmpStringBuilder = new StringBuilder();
        tmpStringBuilder.append("st = ");
        tmpStringBuilder.append(getStartTime());
        tmpStringBuilder.append(", et = ");
        tmpStringBuilder.append(getEndTime());
        Log.e(TAG, tmpStringBuilder.toString());
        boolean afterStart = rawOffset >= getStartTime() * 60 * 1000L - RESERVED_TIME;
        boolean beforeEnd = rawOffset <= getEndTime() * 60 * 1000L + RESERVED_TIME;
        // A window with start before end needs both bounds. Otherwise the window wraps past
        // midnight and either bound suffices: start 1320 (22:00) and end 360 (06:00) match at
        // 23:00 but not at 12:00. Equal start and end land in the wrapping branch and match at
        // every time of day.
        if (getStartTime() < getEndTime()) {
            if (afterStart && beforeEnd) {
                return true;
            }
            return false;
        } else if (afterStart || beforeEnd) {
            return true;
        } else {
            return false;
        }
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setExcludeTime(int excludeTime) {
        this.excludeTime = excludeTime;
    }

    public void setRepeat(DaysOfWeek repeat) {
        this.repeat = repeat;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
