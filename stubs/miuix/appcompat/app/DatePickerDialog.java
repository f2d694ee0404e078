// Stand-in for the maker's miuix date picker dialog, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import miuix.pickerwidget.widget.DatePicker;

public class DatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mPicker;

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mPicker = new DatePicker(context);
        mPicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(mPicker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (d, w) -> {
            if (listener != null) listener.onDateSet(mPicker, mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), null);
    }

    public void setLunarMode(boolean lunar) {
        mPicker.setLunarModeOn(lunar);
    }
}
