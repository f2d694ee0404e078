// Stand-in for the maker's miuix edit action mode (short name kept), written from its callers in this tree.
package miuix.view;

public interface g_2 extends EditActionMode {
}
