package preference;

import androidx.preference.Preference;

import miuix.preference.m_2;

public abstract class PreferenceUtils {
    public static boolean isGroupItem(Preference preference) {
        if (!(preference instanceof m_2)) {
            return false;
        }
        int groupItemType = ((m_2) preference).getGroupItemType();
        // Only group item types 1 through 4 count as group items.
        return groupItemType > 0 && groupItemType < 5;
    }
}
