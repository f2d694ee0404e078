// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.androidbasewidget.widget;

public class StateEditText extends android.widget.EditText {
    public StateEditText(android.content.Context context) {
        super(context);
    }

    public StateEditText(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
