/*
 * ItemTouchHelper callback that lets only holders of view type 1 be dragged, in all four
 * directions, with swiping disabled. onMove forwards a hover over another type 1 holder to the
 * adapter when it implements ItemMoveListener.
 */
package dock.edit.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DockDragCallback extends ItemTouchHelper.Callback {
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        int dragFlag = 0;
        if (viewHolder.getItemViewType() == 1) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        }
        // Swipe flags are 0, so onSwiped is never triggered by a swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
    }

    public boolean onMove(RecyclerView recyclerView,
                     RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() == 1) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ItemMoveListener) {
                ((ItemMoveListener) adapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            }
        }
        // Returns false even after forwarding, so ItemTouchHelper's onMoved is not invoked. The
        // adapter carries out the move through onItemMove.
        return false;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int value) {
    }
}
