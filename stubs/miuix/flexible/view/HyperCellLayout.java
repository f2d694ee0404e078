// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.flexible.view;

public class HyperCellLayout extends android.widget.FrameLayout {
    public HyperCellLayout(android.content.Context context) {
        super(context);
    }

    public HyperCellLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
