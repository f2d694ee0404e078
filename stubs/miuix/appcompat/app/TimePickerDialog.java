// Stand-in for the maker's miuix time picker dialog, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import miuix.pickerwidget.widget.TimePicker;

public class TimePickerDialog extends AlertDialog {
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24HourView);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (d, w) -> {
            if (listener != null) listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), null);
    }
}
