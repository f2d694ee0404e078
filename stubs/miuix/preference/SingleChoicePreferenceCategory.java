// Stand-in for the maker's miuix single-choice category, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;
import androidx.preference.Preference;

/** Keeps at most one of its SingleChoicePreference children checked. */
public class SingleChoicePreferenceCategory extends PreferenceCategory {
    public SingleChoicePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void onChosen(SingleChoicePreference chosen) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference p = getPreference(i);
            if (p != chosen && p instanceof SingleChoicePreference) ((SingleChoicePreference) p).setChecked(false);
        }
    }
}
