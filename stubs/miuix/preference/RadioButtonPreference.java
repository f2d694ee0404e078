// Stand-in for the maker's miuix radio button preference, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

/** A checkable row that a click only checks; unchecking is left to its group. */
public class RadioButtonPreference extends BaseCheckBoxPreference {
    public RadioButtonPreference(Context context) {
        super(context);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        if (!isChecked()) super.onClick();
    }
}
