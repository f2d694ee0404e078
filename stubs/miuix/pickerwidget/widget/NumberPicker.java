// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.pickerwidget.widget;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(android.content.Context context) {
        super(context);
    }

    public NumberPicker(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
