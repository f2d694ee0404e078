// Stand-in for the maker's miuix NumberPicker (the platform picker with a unit label and a change listener that gets this picker), written from its callers in this tree.
package miuix.pickerwidget.widget;

public class NumberPicker extends android.widget.NumberPicker {
    /** Told of a value change. */
    public interface h_2 {
        void a(NumberPicker picker, int oldValue, int newValue);
    }

    public interface OnValueChangeListener extends h_2 {
    }

    public NumberPicker(android.content.Context context) {
        super(context);
    }

    public NumberPicker(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(h_2 listener) {
        super.setOnValueChangedListener(listener == null ? null : (picker, oldValue, newValue) -> listener.a(this, oldValue, newValue));
    }

    /** Shows the label after each value. */
    public void setLabel(String label) {
        setFormatter(label == null ? null : value -> value + " " + label);
    }
}
