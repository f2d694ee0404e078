/*
 * Runnable that carries a dock item and its adapter position, so that the adapter's drag report
 * for that item can be queued on the task scheduler when a long press starts.
 */
package dock.quickapp;

import app.dock.item.DockItem;

public final class DockItemAttachRunnable
        implements Runnable {

    public final int mPosition;
    public final DockItem mItem;

    public DockItemAttachRunnable(int position, DockItem item) {
        mPosition = position;
        mItem = item;
    }

    @Override
    public final void run() {
        DockSidebarAdapter.dispatchItemStat(mPosition, mItem);
    }
}
