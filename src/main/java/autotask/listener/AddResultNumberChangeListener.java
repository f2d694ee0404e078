/*
 * Passes value changes from a miuix NumberPicker to AddResultFragment's setAbsorbedValue.
 */
package autotask.listener;

import com.miui.autotask.fragment.AddResultFragment;

import miuix.pickerwidget.widget.NumberPicker;

/**
 * Listener 将数值选择器的变化转发给 AddResultFragment 处理。
 */
public final class AddResultNumberChangeListener implements NumberPicker.h_2 {
    public final AddResultFragment fragment;

    public AddResultNumberChangeListener(AddResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(NumberPicker numberPicker, int i, int i2) {
        // The picker and both int arguments go through unchanged and in the same order, so
        // setAbsorbedValue sees exactly what the picker reports.
        this.fragment.setAbsorbedValue(numberPicker, i, i2);
    }
}
