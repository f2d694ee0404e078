/*
 * Dialog with a single number picker, limited to a range given by the caller and starting at a
 * given value. Pressing OK reads the picker and reports the number through OnDateSetListener.
 * Pressing Cancel closes the dialog without any callback.
 */
package com.miui.earthquakewarning.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import miuix.appcompat.app.AlertDialog;
import miuix.pickerwidget.widget.NumberPicker;
import com.miui.securitycenter.R;

public class NumberPickerDialog extends AlertDialog {
    private OnDateSetListener mCallBack;
    private NumberPicker mNumberPicker;

    protected NumberPickerDialog(@NonNull Context context, int themeResId, OnDateSetListener callBack, int value, int minValue, int maxValue) {
        super(context, themeResId);
        this.mCallBack = callBack;
        Context themedContext = this.getContext();
        this.setButton(DialogInterface.BUTTON_POSITIVE, themedContext.getText(android.R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NumberPickerDialog.this.tryNotifyDateSet();
            }
        });
        // A null click listener means this button only dismisses the dialog.
        this.setButton(DialogInterface.BUTTON_NEGATIVE, this.getContext().getText(android.R.string.cancel), null);
        View view = ((LayoutInflater)themedContext.getSystemService("layout_inflater")).inflate(R.layout.number_picker_dialog_view, null);
        this.setView(view);
        NumberPicker numberPicker = (NumberPicker)view.findViewById(R.id.number_picker_dialog_number_picker);
        this.mNumberPicker = numberPicker;
        numberPicker.setMinValue(minValue);
        this.mNumberPicker.setMaxValue(maxValue);
        this.mNumberPicker.setValue(value);
        // Lets the wheel wrap from the last value back to the first, and the other way round.
        this.mNumberPicker.setWrapSelectorWheel(true);
    }

    public NumberPickerDialog(Context context, OnDateSetListener listener, int value, int minValue, int maxValue) {
        this(context, 0, listener, value, minValue, maxValue);
    }

    /**
     * Called from the OK button; it does nothing when no listener was given.
     */
    private void tryNotifyDateSet() {
        if(this.mCallBack != null) {
            // Clearing focus first commits any number typed into the picker's edit field, so
            // getValue returns that number and not the last scrolled value.
            this.mNumberPicker.clearFocus();
            this.mCallBack.onDateSet(this.mNumberPicker.getValue());
        }
    }

    /**
     * Receives the picked number when OK is pressed.
     */
    public interface OnDateSetListener {
        void onDateSet(int value);
    }
}
