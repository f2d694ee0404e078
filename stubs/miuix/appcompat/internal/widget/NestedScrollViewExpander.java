// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.appcompat.internal.widget;

public class NestedScrollViewExpander extends android.widget.FrameLayout {
    public NestedScrollViewExpander(android.content.Context context) {
        super(context);
    }

    public NestedScrollViewExpander(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    private android.view.View mExpandView;

    public void setExpandView(android.view.View view) {
        mExpandView = view;
        requestLayout();
    }
}
