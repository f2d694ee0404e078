// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class TextPreference extends androidx.preference.Preference {
    public TextPreference(android.content.Context context) {
        super(context);
    }

    public TextPreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
