// Stand-in for the maker's miuix edit action mode, written from its callers in this tree.
package miuix.view;

public interface EditActionMode {
    void setButton(int id, CharSequence text, int iconResId);
}
