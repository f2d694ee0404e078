// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.popupwidget.widget;

public class DropDownPopupWindow extends android.widget.PopupWindow {
    public DropDownPopupWindow(android.content.Context context) {
        super(context);
    }

    public DropDownPopupWindow(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
