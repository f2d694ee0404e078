// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class SingleChoicePreference extends androidx.preference.CheckBoxPreference {
    public SingleChoicePreference(android.content.Context context) {
        super(context);
    }

    public SingleChoicePreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
