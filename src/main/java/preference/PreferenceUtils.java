/*
 * Tests whether a preference counts as a group item from its grouped-item type.
 */
package preference;

import androidx.preference.Preference;

import miuix.preference.GroupedPreference;

public abstract class PreferenceUtils {
    public static boolean isGroupItem(Preference preference) {
        if (!(preference instanceof GroupedPreference)) {
            return false;
        }
        int groupItemType = ((GroupedPreference) preference).getGroupItemType();
        // Only types 1 to 4 count as group items.
        return groupItemType > 0 && groupItemType < 5;
    }
}
