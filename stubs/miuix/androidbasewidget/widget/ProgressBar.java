// Stand-in for the maker's miuix ProgressBar (the platform progress bar), written from its callers in this tree.
package miuix.androidbasewidget.widget;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(android.content.Context context) {
        super(context);
    }

    public ProgressBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
