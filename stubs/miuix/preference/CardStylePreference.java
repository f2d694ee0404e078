// Stand-in for the maker's miuix card-style preference contract, written from its callers in this tree.
package miuix.preference;

public interface CardStylePreference extends TouchAnimationPreference {
    default boolean enabledCardStyle() {
        return true;
    }
}
