// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class RadioButtonPreference extends androidx.preference.CheckBoxPreference {
    public RadioButtonPreference(android.content.Context context) {
        super(context);
    }

    public RadioButtonPreference(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
