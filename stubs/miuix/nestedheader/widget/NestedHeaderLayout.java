// Stand-in for the maker's miuix NestedHeaderLayout (a vertical layout: a header above scrolling content), written from its callers in this tree.
package miuix.nestedheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NestedHeaderLayout extends LinearLayout {
    public NestedHeaderLayout(Context context) {
        this(context, null);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
