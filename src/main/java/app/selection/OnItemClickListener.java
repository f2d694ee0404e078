/*
 * A callback that reports a click by the clicked item's position.
 */
package app.selection;

public interface OnItemClickListener {
    void onItemClick(int position);
}
