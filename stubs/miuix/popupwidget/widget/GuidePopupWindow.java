// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.popupwidget.widget;

public class GuidePopupWindow extends android.widget.PopupWindow {
    public GuidePopupWindow(android.content.Context context) {
        super(context);
    }

    public GuidePopupWindow(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
