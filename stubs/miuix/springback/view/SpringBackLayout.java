// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.springback.view;

public class SpringBackLayout extends android.widget.FrameLayout {
    public SpringBackLayout(android.content.Context context) {
        super(context);
    }

    public SpringBackLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
