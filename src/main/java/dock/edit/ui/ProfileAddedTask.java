/*
 * Runnable that calls WorkProfileReceiver.runProfileAdded, which reaches the private handler
 * calling owner.refreshDock.
 */
package dock.edit.ui;

public final class ProfileAddedTask implements Runnable {
    public final WorkProfileReceiver receiver;

    public ProfileAddedTask(WorkProfileReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        WorkProfileReceiver.runProfileAdded(receiver);
    }
}
