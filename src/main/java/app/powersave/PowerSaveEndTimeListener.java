/*
 * Turns a time-picker callback into a call to the fragment's static end-time handler, passing
 * along the captured fragment, the picker, and the chosen hour and minute.
 */
package app.powersave;

import com.miui.powercenter.savemode.PowerSaveFragment;

import miuix.appcompat.app.TimePickerDialog;
import miuix.pickerwidget.widget.TimePicker;

public final class PowerSaveEndTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final PowerSaveFragment fragment;

    public PowerSaveEndTimeListener(PowerSaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        PowerSaveFragment.onEndTimeSet(fragment, timePicker, hour, minute);
    }
}
