// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.bottomsheet;

public class BottomSheetView extends android.widget.FrameLayout {
    public BottomSheetView(android.content.Context context) {
        super(context);
    }

    public BottomSheetView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
