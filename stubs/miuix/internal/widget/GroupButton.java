// Stand-in for the maker's miuix group button, written from its callers in this tree.
package miuix.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GroupButton extends Button {
    private boolean mPrimary;

    public GroupButton(Context context) {
        super(context);
    }

    public GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPrimary() {
        return mPrimary;
    }
}
