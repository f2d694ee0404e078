// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.preference;

public class m_2 {
}
