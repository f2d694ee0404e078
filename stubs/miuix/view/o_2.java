// Stand-in for the maker's miuix search action mode (short name kept), written from its callers in this tree.
package miuix.view;

public interface o_2 extends SearchActionMode {
    interface b_2 extends SearchActionMode.Callback {
    }
}
