/*
 * An ItemTouchHelper callback over a GridFunctionAdapter whose adapter positions sit one above the
 * indices of its item list, so position 0 and anything past the list size cannot be dragged.
 * onMove reorders the list and notifies the adapter, and the moved flag records that the order
 * changed. clearView then runs the item callback once for each finished drag.
 */
package app.grid.ui;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Lets the chosen functions of the bottom grid be reordered by a long-press drag. The header and
 * the empty slots stay where they are. The item callback is told when a drag has been dropped.
 */
public class CardDragCallback extends ItemTouchHelper.Callback {
    private final GridFunctionAdapter adapter;
    private Runnable itemCallback;
    private boolean moved;

    public CardDragCallback(Context context, GridFunctionAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemCallback(Runnable itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Adapter position p maps to list index p - 1; with 3 items, positions 1 to 3 are items, while
     * 0 and 4 are not.
     */
    private boolean isItem(int position) {
        return position >= 1 && position <= adapter.getItems().size();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isItem(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!isItem(from) || !isItem(to)) {
            return false;
        }
        List items = adapter.getItems();
        // Dragging from position 3 to 1 removes index 2 and reinserts it at index 0, which matches
        // notifyItemMoved(3, 1).
        items.add(to - 1, items.remove(from - 1));
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved && itemCallback != null) {
            itemCallback.run();
        }
        // The flag is reset so that a later drag which drops without moving does not fire the
        // callback.
        moved = false;
    }
}
