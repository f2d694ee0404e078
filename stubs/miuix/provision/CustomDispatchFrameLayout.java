// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.provision;

public class CustomDispatchFrameLayout extends android.widget.FrameLayout {
    public CustomDispatchFrameLayout(android.content.Context context) {
        super(context);
    }

    public CustomDispatchFrameLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
