// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.appcompat.internal.widget;

public class DialogButtonPanel extends android.widget.LinearLayout {
    public DialogButtonPanel(android.content.Context context) {
        super(context);
    }

    public DialogButtonPanel(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
