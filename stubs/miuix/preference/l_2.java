// Stand-in for the maker's miuix card-style preference contract, written from its callers in this tree.
package miuix.preference;

public interface l_2 extends b_2 {
    default boolean enabledCardStyle() {
        return true;
    }
}
