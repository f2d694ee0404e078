/*
 * Turns a time-picker callback into a call to the fragment's static start-time handler, passing
 * along the captured fragment, the picker, and the chosen hour and minute.
 */
package app.powersave;

import com.miui.powercenter.savemode.PowerSaveFragment;

import miuix.appcompat.app.TimePickerDialog;
import miuix.pickerwidget.widget.TimePicker;

public final class PowerSaveStartTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final PowerSaveFragment fragment;

    public PowerSaveStartTimeListener(PowerSaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        PowerSaveFragment.onStartTimeSet(fragment, timePicker, hour, minute);
    }
}
