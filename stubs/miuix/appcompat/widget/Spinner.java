// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.appcompat.widget;

public class Spinner extends android.widget.Spinner {
    public Spinner(android.content.Context context) {
        super(context);
    }

    public Spinner(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
