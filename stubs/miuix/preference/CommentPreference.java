// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class CommentPreference extends androidx.preference.Preference {
    public CommentPreference(android.content.Context context) {
        super(context);
    }

    public CommentPreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
