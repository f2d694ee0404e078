/*
 * Stores a set of weekdays as a bit mask, with bit 0 for Monday through bit 6 for Sunday, plus bit
 * 7 as a separate legal-workday mode. Presets and custom day lists are written with applyPreset,
 * setDay and setLegalWorkDay, and read back with getType and getSelectedDays, which use the same
 * codes and 1-based day numbers. Scheduling methods turn the mask into day distances or today
 * checks, while toDisplayString turns it into localized text.
 */
package com.miui.fenrimex.bootshutdown;

import battery.health.RegionUtils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import com.miui.securitycenter.R;

public class DaysOfWeek implements Serializable {

    /**
     * Maps a bit index to its Calendar weekday constant, which also indexes the DateFormatSymbols
     * weekday arrays.
     */
    private static final int[] DAY_MAP = new int[]{
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY,
    };

    public static final int NO_DAY = 0;
    /**
     * Bits 0 to 6 all set.
     */
    public static final int EVERY_DAY = 127;
    /**
     * Bits 0 to 4 set, Monday through Friday.
     */
    public static final int MONDAY_TO_FRIDAY = 31;
    /**
     * Bit 7 alone; it lies outside the weekday bits, so weekday scans never see it.
     */
    public static final int LEGAL_WORK_DAY = 128;
    @SerializedName("a")
    private int mDays;

    public DaysOfWeek(int days) {
        mDays = days;
    }

    /**
     * Bit index is 0 for Monday through 6 for Sunday, and 7 for the workday flag.
     */
    private boolean isDaySet(int day) {
        return ((mDays & (1 << day)) > 0);
    }

    /**
     * For each start day, writes the days until the next set day strictly after it. With only
     * Monday set, start 0 wraps to 7 - 0 + 0 = 7. When no weekday bit is set, the slots are left
     * unchanged.
     */
    public void fillDaysUntilNext(int[] result) {
        for (int startDay = 0; startDay < 7; startDay++) {
            boolean found = false;
            for (int day = startDay + 1; day < 7; day++) {
                if (isDaySet(day)) {
                    result[startDay] = day - startDay;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Wrap around to the first selected day of the following week
                for (int day = 0; day < 7; day++) {
                    if (isDaySet(day)) {
                        result[startDay] = 7 - startDay + day;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns 1-based numbers, Monday = 1, in the same form applyPreset takes for custom days.
     */
    public Integer[] getSelectedDays() {
        List<Integer> selectedDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (isDaySet(i)) {
                selectedDays.add(i + 1);
            }
        }
        return selectedDays.toArray(new Integer[0]);
    }

    /**
     * Codes 0 to 4 match the preset codes read by applyPreset, with 4 for any custom mask.
     */
    public int getType() {
        int type;
        switch (mDays) {
            case NO_DAY:
                type = 0;
                break;
            case EVERY_DAY:
                type = 1;
                break;
            case LEGAL_WORK_DAY:
                type = 2;
                break;
            case MONDAY_TO_FRIDAY:
                type = 3;
                break;
            default:
                type = 4;
        }
        return type;
    }

    public boolean[] toBooleanArray() {
        boolean[] ret = new boolean[7];
        for (int i = 0; i < 7; i++) {
            ret[i] = isDaySet(i);
        }
        return ret;
    }

    public int getDaysValue() {
        return mDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DaysOfWeek that = (DaysOfWeek) o;

        return mDays == that.mDays;
    }

    /**
     * Returns -1 for no days, or the number of days from the calendar's date to the next active
     * one, with 0 meaning today.
     */
    public int getDaysUntilNextAlarm(Context context, Calendar calendar) {
        int extraDays = 0;
        if (mDays == NO_DAY) {
            return -1;
        }
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        if (mDays == LEGAL_WORK_DAY) {
            // Works on a clone so the caller's calendar is not moved; days are counted while
            // RegionUtils.isHoliday reports true, up to 10.
            Calendar tempCalendar = (Calendar) calendar.clone();
            // Skip non-working days, looking at most 10 days ahead
            while (extraDays < 10 && RegionUtils.isHoliday(context, tempCalendar)) {
                tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
                extraDays++;
            }
            return extraDays;
        }
        // Calendar numbers Sunday 1 through Saturday 7, so Monday (2) becomes 0 and Sunday (1)
        // becomes 6.
        today = (today + 5) % 7; // Make it 0 based with Monday=0, Sunday=6
        for (extraDays = 0; extraDays < 7; extraDays++) {
            if (isDaySet((today + extraDays) % 7)) {
                break;
            }
        }
        return extraDays;
    }


    public boolean isActiveToday() {
        return isActiveOn(Calendar.getInstance());
    }

    /**
     * Bits 0 to 5 match Calendar days i + 2, Monday 2 through Saturday 7, and bit 6 matches Sunday
     * (1); bit 7 is not checked, so the workday mode never counts as active here.
     */
    public boolean isActiveOn(Calendar calendar) {
        for (int i = 0; i < 7; i++) {
            if ((mDays & (1 << i)) != 0) {
                if (i == 6) {
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        return true;
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == i + 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDays);
    }

    /**
     * A day of 7 sets or clears the legal-workday bit.
     */
    public void setDay(int day, boolean set) {
        if (set) {
            mDays = mDays | (1 << day);
        } else {
            mDays = mDays & ~(1 << day);
        }
    }

    public void copyFrom(DaysOfWeek daysOfWeek) {
        this.mDays = daysOfWeek.mDays;
    }

    public void applyPreset(int presetType, Integer[] customDays) {
        switch (presetType) {
            case 0:
                mDays = NO_DAY;
                break;
            case 1:
                mDays = EVERY_DAY;
                break;
            case 2:
                mDays = LEGAL_WORK_DAY;
                break;
            case 3:
                mDays = MONDAY_TO_FRIDAY;
                break;
            default:
                mDays = NO_DAY;
                // Custom days are 1-based, so day 1 sets bit 0 for Monday.
                for (int day : customDays) {
                    setDay(day - 1, true);
                }
        }
    }

    public void setLegalWorkDay(boolean legalWorkDay) {
        // Clearing the weekday bits first leaves the mask at exactly LEGAL_WORK_DAY; turning it
        // off clears only bit 7.
        if (legalWorkDay) {
            mDays = NO_DAY;
            setDay(7, true);
        } else {
            setDay(7, false);
        }

    }

    public String toDisplayString(Context context, boolean showNever) {
        StringBuilder ret = new StringBuilder();

        if (mDays == NO_DAY) {
            return showNever ?
                    String.format(
                            context.getResources().getString(R.string.automatic_boot_shutdown_daysofweek_scheduled),
                            1
                    ) : "";
        } else if (mDays == EVERY_DAY) {
            return context.getText(R.string.automatic_boot_shutdown_every_day).toString();
        } else if (mDays == LEGAL_WORK_DAY) {
            return context.getText(RegionUtils.isChinaRegion(context) ?
                    R.string.automatic_boot_shutdown_china_workday : R.string.automatic_boot_shutdown_workday).toString();
        }

        // Counts set bits so that a selection of several days uses short names; for example, a
        // mask of 5 gives Monday and Wednesday in short form.
        int count = 0;
        int days = mDays;
        while (days > 0) {
            if ((days & 1) == 1) count++;
            days >>= 1;
        }

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] dayList = (count > 1) ? dfs.getShortWeekdays() : dfs.getWeekdays();

        for (int i = 0; i < 7; i++) {
            if ((mDays & (1 << i)) != 0) {
                ret.append(dayList[DAY_MAP[i]]);
                count -= 1;
                // The countdown adds a space only between names, never after the last one.
                if (count > 0) ret.append(" ");
            }
        }
        return ret.toString();
    }

}
