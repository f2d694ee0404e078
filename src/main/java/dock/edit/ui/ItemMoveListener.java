/*
 * Implemented by an adapter to receive drag moves from DockDragCallback as adapter positions.
 */
package dock.edit.ui;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
