// Stand-in for the maker's miuix preference group style contract, written from its callers in this tree.
package miuix.preference;

public interface PreferenceStyle extends GroupedPreference {
}
