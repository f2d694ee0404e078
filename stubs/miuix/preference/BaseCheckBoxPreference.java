// Stand-in for the maker's miuix checkbox preference base, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class BaseCheckBoxPreference extends androidx.preference.CheckBoxPreference implements CardPreference, AccessibilityPreference {
    private boolean accessibilityEnabled;

    public BaseCheckBoxPreference(Context context) {
        this(context, null);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.core.content.res.TypedArrayUtils.getAttr(context,
                androidx.preference.R.attr.checkBoxPreferenceStyle, android.R.attr.checkBoxPreferenceStyle));
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleable.baseAttrs);
        accessibilityEnabled = a.getBoolean(PreferenceStyleable.accessibility, true);
        a.recycle();
    }

    @Override
    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }
}
