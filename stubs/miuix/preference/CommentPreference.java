// Stand-in for the maker's miuix comment preference, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

/** An explanatory text row: its summary is the comment. */
public class CommentPreference extends BasePreference {
    public CommentPreference(Context context) {
        super(context, null);
    }

    public CommentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
