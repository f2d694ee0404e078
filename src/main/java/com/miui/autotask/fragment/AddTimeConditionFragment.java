/*
 * Builds a time-based trigger condition: either a single time of day or a start/end time range,
 * plus the days it repeats on. All times are held as minutes since midnight in onTimeMinutes and
 * timeRange. Clicking a time row opens a picker whose callback updates those fields and then
 * redraws the row text. onCreatePreferences binds the rows and fills state from the saved bundle,
 * or from the "taskItem" argument when there is no bundle, and onSaveInstanceState writes the same
 * keys back. buildTaskItem reads the preferences, so it needs onCreatePreferences to have run
 * first.
 */
package com.miui.autotask.fragment;

import battery.health.DateFormatter;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.fenrimex.autotask.AutoTask;
import com.miui.fenrimex.bootshutdown.DaysOfWeek;
import com.miui.fenrimex.bootshutdown.RepeatPreference;
import com.miui.securitycenter.R;

import java.io.Serializable;

import miuix.appcompat.app.TimePickerDialog;
import miuix.pickerwidget.widget.TimePicker;
import miuix.preference.PreferenceFragment;
import miuix.preference.RadioButtonPreference;
import miuix.preference.TextPreference;

public class AddTimeConditionFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    // Minutes since midnight for the single "on time" trigger
    private int onTimeMinutes = 1410;
    /**
     * Range used when the duration option is chosen; onCreatePreferences replaces both ends only
     * when an item is being edited.
     */
    private AutoTask.TimeRange timeRange = new AutoTask.TimeRange(1410, 420);
    private RadioButtonPreference onTimePreference;
    private RadioButtonPreference durationPreference;
    private TextPreference onTimeTextPreference;
    private TextPreference startTimePreference;
    private TextPreference endTimePreference;
    private RepeatPreference repeatPreference;
    /**
     * Item being edited, taken from the "taskItem" argument; it stays null for a new condition
     * until buildTaskItem creates one.
     */
    private CustomTimeConditionItem timeItem;

    /**
     * The hour and minute set the picker's starting position, and the listener receives the chosen
     * values.
     */
    private void showTimePicker(final TimePickerDialog.OnTimeSetListener onTimeSetListener, int hour, int minute) {
        new TimePickerDialog(getActivity(), onTimeSetListener, hour, minute, true).show();
    }

    private void updateOnTimeSummary() {
        // The stored minute count is split into hour and minute only for display, so the text
        // always follows the field.
        AutoTask.HourMinute hourMinute = AutoTask.getHourMinute(this.onTimeMinutes);
        this.onTimeTextPreference.setText(DateFormatter.formatTime(hourMinute.hour, hourMinute.minute));
    }

    private void updateRangeSummaries() {
        AutoTask.HourMinute start = AutoTask.getHourMinute(this.timeRange.start);
        AutoTask.HourMinute end = AutoTask.getHourMinute(this.timeRange.end);
        this.startTimePreference.setText(DateFormatter.formatTime(start.hour, start.minute));
        this.endTimePreference.setText(DateFormatter.formatTime(end.hour, end.minute));
    }

    /**
     * The dialog gets its days from the saved "repeat" value or from timeItem, and otherwise from
     * an empty mask.
     */
    public void updateRepeatPreference(Bundle bundle) {
        this.repeatPreference.setTitle(R.string.repeat_condition_title);
        DaysOfWeek daysOfWeek = null;
        // With no saved "repeat" value and no item or no stored days, repeat starts empty
        // (mask 0); a saved "repeat" value takes precedence over the item's days.
        if ((this.timeItem == null || this.timeItem.getRepeat() == null)
                && (bundle == null || bundle.getSerializable("repeat") == null)) {
            daysOfWeek = new DaysOfWeek(0);
        } else if (bundle == null) {
            daysOfWeek = this.timeItem.getRepeat();
        } else {
            daysOfWeek = (DaysOfWeek) bundle.getSerializable("repeat");
            // This fallback is reached only when the bundle has no "repeat" value, and the first
            // branch has then already ensured that timeItem and its days are non-null.
            if (daysOfWeek == null) {
                daysOfWeek = this.timeItem.getRepeat();
            }
        }
        this.repeatPreference.setText(daysOfWeek.toDisplayString(getActivity(), true));
        this.repeatPreference.setDaysOfWeek(daysOfWeek);
        this.repeatPreference.setVisible(true);
    }

    /**
     * The item from the arguments is changed in place and returned, so the caller's object also
     * changes.
     */
    public TaskItem buildTaskItem() {
        if (this.timeItem == null) {
            this.timeItem = new CustomTimeConditionItem();
        }
        this.timeItem.setRepeat(this.repeatPreference.getDaysOfWeek());
        // Anything other than a checked on-time option is saved as type 2 with the range, and the
        // fields of the type not chosen keep their old values.
        if (this.onTimePreference.isChecked()) {
            this.timeItem.setTimeType(1);
            this.timeItem.setExcludeTime(this.onTimeMinutes);
        } else {
            this.timeItem.setTimeType(2);
            this.timeItem.setStartTime(this.timeRange.start);
            this.timeItem.setEndTime(this.timeRange.end);
        }
        return this.timeItem;
    }

    /**
     * Rows must be bound before anything is restored, because the restore code and the update
     * calls below write to them.
     */
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.trigger_time);
        this.onTimePreference = (RadioButtonPreference) findPreference("ontime");
        this.onTimeTextPreference = (TextPreference) findPreference("ontime_time");
        this.durationPreference = (RadioButtonPreference) findPreference("time_duration");
        this.startTimePreference = (TextPreference) findPreference("time_start");
        this.endTimePreference = (TextPreference) findPreference("time_end");
        this.repeatPreference = (RepeatPreference) findPreference("new_time_condition_repeat");
        this.onTimePreference.setOnPreferenceClickListener(this);
        this.onTimeTextPreference.setOnPreferenceClickListener(this);
        this.durationPreference.setOnPreferenceClickListener(this);
        this.startTimePreference.setOnPreferenceClickListener(this);
        this.endTimePreference.setOnPreferenceClickListener(this);
        this.repeatPreference.setOnPreferenceClickListener(this);
        // Arguments of any other type are ignored, so the fragment acts as if it were adding a new
        // condition.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("taskItem");
            if (serializable instanceof CustomTimeConditionItem) {
                this.timeItem = (CustomTimeConditionItem) serializable;
            }
        }
        // With no item, the field defaults and the radio states from the XML stay unchanged.
        if (this.timeItem != null) {
            int startTime = 0;
            // After recreation, bundle values win over the item; a missing "timeType" or
            // "timeValue" falls back to the item's value.
            int timeType = bundle == null ? this.timeItem.getTimeType() : bundle.getInt("timeType", this.timeItem.getTimeType());
            if (bundle == null) {
                this.onTimeMinutes = this.timeItem.getExcludeTime();
            } else {
                this.onTimeMinutes = bundle.getInt("timeValue", this.onTimeMinutes);
            }
            // A missing "timeEnd" or "timeStart" key in a non-null bundle gives 0 (midnight), not
            // the item's value.
            int endTime = bundle == null ? this.timeItem.getEndTime() : bundle.getInt("timeEnd", 0);
            if (bundle == null) {
                startTime = this.timeItem.getStartTime();
            } else {
                startTime = bundle.getInt("timeStart", 0);
            }
            // Type 1: trigger at a single time; type 2: trigger within a time range
            this.onTimePreference.setChecked(timeType == 1);
            this.durationPreference.setChecked(timeType == 2);
            this.timeRange.end = endTime;
            this.timeRange.start = startTime;
        }
        // All three summaries are refreshed in every case, so the rows show the defaults when no
        // item exists.
        updateRepeatPreference(bundle);
        updateOnTimeSummary();
        updateRangeSummaries();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the three time text rows open a picker; clicks on the radio and repeat rows pass
        // through to the return below.
        if (preference == this.onTimeTextPreference) {
            AutoTask.HourMinute hourMinute = AutoTask.getHourMinute(this.onTimeMinutes);
            showTimePicker(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    // The picker result is encoded back into minutes, for example 7:05 becomes 7 *
                    // 60 + 5 = 425.
                    AddTimeConditionFragment.this.onTimeMinutes = (hourOfDay * 60) + minute;
                    AddTimeConditionFragment.this.updateOnTimeSummary();
                }
            }, hourMinute.hour, hourMinute.minute);
        } else if (preference == this.startTimePreference) {
            AutoTask.HourMinute start = AutoTask.getHourMinute(this.timeRange.start);
            showTimePicker(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    // The start and end are set separately, and nothing here compares them, so the
                    // start may come after the end.
                    AddTimeConditionFragment.this.timeRange.start = (hourOfDay * 60) + minute;
                    AddTimeConditionFragment.this.updateRangeSummaries();
                }
            }, start.hour, start.minute);
        } else if (preference == this.endTimePreference) {
            AutoTask.HourMinute end = AutoTask.getHourMinute(this.timeRange.end);
            showTimePicker(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    AddTimeConditionFragment.this.timeRange.end = (hourOfDay * 60) + minute;
                    AddTimeConditionFragment.this.updateRangeSummaries();
                }
            }, end.hour, end.minute);
        }
        // Returning false marks the click as unhandled, which leaves the preferences' own click
        // behaviour in place.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the same keys that onCreatePreferences and updateRepeatPreference read, so picks
        // survive recreation.
        bundle.putInt("timeType", this.onTimePreference.isChecked() ? 1 : 2);
        bundle.putInt("timeValue", this.onTimeMinutes);
        bundle.putInt("timeStart", this.timeRange.start);
        bundle.putInt("timeEnd", this.timeRange.end);
        // Saving the repeat days lets updateRepeatPreference prefer them over the item's stored
        // days after recreation.
        bundle.putSerializable("repeat", this.repeatPreference.getDaysOfWeek());
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);
        // Only a screen not yet attached gets setShouldUseGeneratedIds(false) applied.
        if (preferenceScreen != null && !preferenceScreen.isAttached()) {
            preferenceScreen.setShouldUseGeneratedIds(false);
        }
    }
}
