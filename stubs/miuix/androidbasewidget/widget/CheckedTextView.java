// Stand-in for the maker's miuix CheckedTextView (the platform checked text view), written from its callers in this tree.
package miuix.androidbasewidget.widget;

public class CheckedTextView extends android.widget.CheckedTextView {
    public CheckedTextView(android.content.Context context) {
        super(context);
    }

    public CheckedTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
