// Stand-in for the maker's miuix single-choice preference, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

/** One choice of a SingleChoicePreferenceCategory, which unchecks the others when it is chosen. */
public class SingleChoicePreference extends RadioButtonPreference {
    public SingleChoicePreference(Context context) {
        super(context);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && getParent() instanceof SingleChoicePreferenceCategory) {
            ((SingleChoicePreferenceCategory) getParent()).onChosen(this);
        }
    }
}
