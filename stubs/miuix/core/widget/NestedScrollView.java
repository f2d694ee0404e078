// Stand-in for the maker's miuix NestedScrollView (androidx's nested scroll view), written from its callers in this tree.
package miuix.core.widget;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(android.content.Context context) {
        super(context);
    }

    public NestedScrollView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
