// Stand-in for the maker's miuix padded-row preference contract, written from its callers in this tree.
package miuix.preference;

import androidx.preference.PreferenceViewHolder;

public interface ExtraPaddingPreference {
    /** Called on each bind with the list's extra horizontal padding in pixels. */
    void a(PreferenceViewHolder holder, int extraPadding);
}
