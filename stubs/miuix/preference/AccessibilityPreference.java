// Stand-in for the maker's miuix preference accessibility contract, written from its callers in this tree.
package miuix.preference;

public interface AccessibilityPreference {
    boolean isAccessibilityEnabled();
}
