/*
 * Holds a split item so the scheduler can later call SplitItem.dispatchSplit, which reports the
 * multi-window enter event.
 */
package app.dock.item;

public final class SplitRunnable implements Runnable {

    public final SplitItem owner;

    public SplitRunnable(SplitItem splitItem) {
        this.owner = splitItem;
    }

    @Override
    public final void run() {
        SplitItem.dispatchSplit(this.owner);
    }
}
