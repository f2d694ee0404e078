package app.autotask;

import com.miui.autotask.taskitem.AbsorbedResultItem;

import miuix.pickerwidget.widget.NumberPicker;

/**
 * Passes the picker, its old and new values and the stored item to
 * AutoTaskDialogs.applyAbsorbedResultValue.
 */
public final class AbsorbedPickerListener implements NumberPicker.h_2 {

    public final AbsorbedResultItem item;

    public AbsorbedPickerListener(AbsorbedResultItem absorbedResultItem) {
        this.item = absorbedResultItem;
    }

    @Override
    public final void a(NumberPicker numberPicker, int oldValue, int newValue) {
        AutoTaskDialogs.applyAbsorbedResultValue(item, numberPicker, oldValue, newValue);
    }
}
