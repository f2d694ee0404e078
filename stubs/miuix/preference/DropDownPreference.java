// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class DropDownPreference extends androidx.preference.ListPreference {
    public DropDownPreference(android.content.Context context) {
        super(context);
    }

    public DropDownPreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
