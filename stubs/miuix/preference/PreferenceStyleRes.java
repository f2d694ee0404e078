// Stand-in for the maker's miuix preference style holder, written from its callers in this tree.
package miuix.preference;

import com.miui.securitycenter.R;

public class PreferenceStyleRes {
    /** Default style resource of a divider preference. */
    public static final int dividerStyle = R.style.Preference;
}
