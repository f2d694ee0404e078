// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.miuixbasewidget.widget;

public class MessageView extends android.widget.TextView {
    public MessageView(android.content.Context context) {
        super(context);
    }

    public MessageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
