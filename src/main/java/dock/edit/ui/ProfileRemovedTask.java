/*
 * Runnable that calls WorkProfileReceiver.runProfileRemoved, which reaches the private handler
 * calling owner.handleProfileRemoved.
 */
package dock.edit.ui;

public final class ProfileRemovedTask implements Runnable {
    public final WorkProfileReceiver receiver;

    public ProfileRemovedTask(WorkProfileReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        WorkProfileReceiver.runProfileRemoved(receiver);
    }
}
