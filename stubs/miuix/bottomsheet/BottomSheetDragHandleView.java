// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.bottomsheet;

public class BottomSheetDragHandleView extends android.view.View {
    public BottomSheetDragHandleView(android.content.Context context) {
        super(context);
    }

    public BottomSheetDragHandleView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
