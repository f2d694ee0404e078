/*
 * Builds the battery saver screen in code and keeps its alarms in step with the stored schedule.
 * Times are stored as minutes after midnight. Each change writes the value, calls applySchedule to
 * reset both alarms, then calls refresh to redraw from the stored state. On each start or end
 * alarm, AlarmReceiver switches the saver and calls applySchedule again, so the alarms chain from
 * day to day. The start time is the power-save setting and the end time the balanced one; the
 * schedule switch sets both flags together.
 */
package com.miui.powercenter.savemode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.powercenter.provider.AlarmReceiver;
import com.miui.securitycenter.R;

import java.util.Calendar;

import app.powersave.PowerSaveEndTimeListener;
import app.powersave.PowerSaveStartTimeListener;
import battery.health.BatteryUtils;
import battery.health.DateFormatter;
import miuix.appcompat.app.TimePickerDialog;
import miuix.pickerwidget.widget.TimePicker;

/**
 * Battery saver on/off, and its daily schedule: on at the start time, off (back to balanced) at
 * the end time, run by alarms.
 */
public class PowerSaveFragment extends PreferenceFragmentCompat {
    /**
     * AlarmReceiver matches on these two actions, so changing a value strands alarms that are
     * already set.
     */
    public static final String ACTION_SCHEDULE_START = "com.miui.powercenter.action.POWER_SAVE_SCHEDULE_START";
    public static final String ACTION_SCHEDULE_END = "com.miui.powercenter.action.POWER_SAVE_SCHEDULE_END";
    private SwitchPreferenceCompat saverPref;
    private SwitchPreferenceCompat schedulePref;
    private Preference startPref;
    private Preference endPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        saverPref = new SwitchPreferenceCompat(context);
        saverPref.setTitle(R.string.power_saver);
        // Not persistent: the checked state comes from the live saver mode in refresh, not from
        // stored preferences.
        saverPref.setPersistent(false);
        saverPref.setOnPreferenceChangeListener((p, v) -> {
            // Returning true lets the switch flip; if the mode does not change, the next refresh
            // shows the real state.
            BatteryUtils.setPowerSaveMode(context, (Boolean) v);
            return true;
        });
        screen.addPreference(saverPref);
        schedulePref = new SwitchPreferenceCompat(context);
        schedulePref.setTitle(R.string.power_save_schedule_title);
        schedulePref.setPersistent(false);
        schedulePref.setOnPreferenceChangeListener((p, v) -> {
            // One switch sets both flags, but refresh and applySchedule read only the power-save
            // flag.
            FenriMexConfig.setPowerSaveScheduleOpen((Boolean) v);
            FenriMexConfig.setBalancedScheduleOpen((Boolean) v);
            applySchedule(context);
            refresh();
            return true;
        });
        screen.addPreference(schedulePref);
        startPref = new Preference(context);
        startPref.setTitle(R.string.power_save_schedule_start);
        startPref.setOnPreferenceClickListener(p -> {
            int start = FenriMexConfig.getPowerSaveScheduleStartTime();
            // The stored minute value splits into hour and minute for the picker; for example,
            // 1350 gives 22 and 30.
            new TimePickerDialog(getActivity(), new PowerSaveStartTimeListener(this), start / 60, start % 60,
                    DateFormat.is24HourFormat(context)).show();
            return true;
        });
        screen.addPreference(startPref);
        endPref = new Preference(context);
        endPref.setTitle(R.string.power_save_schedule_end);
        endPref.setOnPreferenceClickListener(p -> {
            // The end time is stored as the balanced schedule's start time.
            int end = FenriMexConfig.getBalancedScheduleStartTime();
            new TimePickerDialog(getActivity(), new PowerSaveEndTimeListener(this), end / 60, end % 60,
                    DateFormat.is24HourFormat(context)).show();
            return true;
        });
        screen.addPreference(endPref);
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Everything is read back from stored state rather than from the widgets, so the screen
        // also shows changes the alarms made while it was in the background.
        saverPref.setChecked(BatteryUtils.isPowerSaveMode(getContext()));
        boolean scheduled = FenriMexConfig.isPowerSaveScheduleOpen();
        schedulePref.setChecked(scheduled);
        int start = FenriMexConfig.getPowerSaveScheduleStartTime();
        int end = FenriMexConfig.getBalancedScheduleStartTime();
        startPref.setSummary(DateFormatter.formatTime(start / 60, start % 60));
        endPref.setSummary(DateFormatter.formatTime(end / 60, end % 60));
        // While the schedule is off, the times can be seen but not edited.
        startPref.setEnabled(scheduled);
        endPref.setEnabled(scheduled);
    }

    /**
     * Static, with the fragment passed in, so the time-picker listeners can call back into it.
     * Hour 7 and minute 5 store 425.
     */
    public static void onStartTimeSet(PowerSaveFragment fragment, TimePicker timePicker, int hour, int minute) {
        FenriMexConfig.setPowerSaveScheduleStartTime(hour * 60 + minute);
        // requireContext throws if the fragment is detached when the picker answers.
        applySchedule(fragment.requireContext());
        fragment.refresh();
    }

    public static void onEndTimeSet(PowerSaveFragment fragment, TimePicker timePicker, int hour, int minute) {
        FenriMexConfig.setBalancedScheduleStartTime(hour * 60 + minute);
        applySchedule(fragment.requireContext());
        fragment.refresh();
    }

    /** Sets (or, with the schedule off, cancels) the next start and end alarms. */
    public static void applySchedule(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        PendingIntent start = alarm(context, ACTION_SCHEDULE_START);
        PendingIntent end = alarm(context, ACTION_SCHEDULE_END);
        // Both alarms are cancelled first, so a changed time replaces the old alarm and turning
        // the schedule off leaves none.
        alarmManager.cancel(start);
        alarmManager.cancel(end);
        if (FenriMexConfig.isPowerSaveScheduleOpen()) {
            // set, not a repeating alarm: each alarm fires once, and the system may defer it. The
            // following day's alarm is set when this one fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime(FenriMexConfig.getPowerSaveScheduleStartTime()), start);
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime(FenriMexConfig.getBalancedScheduleStartTime()), end);
        }
    }

    /**
     * Both actions use request code 0 and differ only by action, which PendingIntent matching
     * counts. Start and end therefore stay separate, and the same action always yields the same
     * PendingIntent for cancel.
     */
    private static PendingIntent alarm(Context context, String action) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns today at the given minute, or tomorrow if that moment is now or already past. At
     * 23:00, 1350 (22:30) gives tomorrow at 22:30, while 1410 gives today at 23:30.
     */
    private static long nextTime(int minuteOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        calendar.set(Calendar.MINUTE, minuteOfDay % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The <= means an alarm that fires exactly on time reschedules for tomorrow instead of for
        // the same instant.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Adding a calendar day keeps the wall-clock hour and minute, even across a
            // daylight-saving change.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
