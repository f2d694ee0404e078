// Stand-in for the maker's miuix preference card contract, written from its callers in this tree.
package miuix.preference;

public interface CardPreference extends CardStylePreference {
}
