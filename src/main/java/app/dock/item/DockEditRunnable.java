/*
 * Carries an adapter position to the scheduler, so that DockEditItem.applyPosition can report the
 * edit click later.
 */
package app.dock.item;

public final class DockEditRunnable implements Runnable {

    public final int position;

    public DockEditRunnable(int i) {
        this.position = i;
    }

    @Override
    public final void run() {
        DockEditItem.applyPosition(this.position);
    }
}
