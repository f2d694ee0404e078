// Stand-in for the maker's miuix SeekBar (the platform seek bar), written from its callers in this tree.
package miuix.androidbasewidget.widget;

public class SeekBar extends android.widget.SeekBar {
    public SeekBar(android.content.Context context) {
        super(context);
    }

    public SeekBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
