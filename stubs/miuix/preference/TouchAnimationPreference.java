// Stand-in for the maker's miuix touch-animation preference contract, written from its callers in this tree.
package miuix.preference;

/** Preferences whose rows get the press animation (see PreferenceFragment) unless they turn it off. */
public interface TouchAnimationPreference {
    default boolean isTouchAnimationEnable() {
        return true;
    }
}
