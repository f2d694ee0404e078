// Stand-in for the maker's miuix grouped-preference contract, written from its callers in this tree.
package miuix.preference;

public interface GroupedPreference {
    /** 1 to 4 place the item in a group; 0 is none. */
    int getGroupItemType();
}
