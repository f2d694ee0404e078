/*
 * Runnable that calls DockStatusReceiver.runStatusChanged, which reaches the private handler
 * calling owner.refreshDock.
 */
package dock.edit.ui;

public final class StatusChangedTask implements Runnable {
    public final DockStatusReceiver receiver;

    public StatusChangedTask(DockStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        DockStatusReceiver.runStatusChanged(receiver);
    }
}
